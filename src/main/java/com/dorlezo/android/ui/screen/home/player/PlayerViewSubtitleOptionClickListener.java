/*
 * Click listener that forwards the clicked view to PlayerView's static handleClick, along with the
 * two text views, the recycler view, the edit text and the linear layout captured at construction.
 */
package com.dorlezo.android.ui.screen.home.player;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class PlayerViewSubtitleOptionClickListener implements View.OnClickListener {
    /**
     * Public final fields that keep references to these widgets for as long as the listener stays
     * attached.
     */
    public final TextView firstTextView;
    public final TextView secondTextView;
    public final RecyclerView recyclerView;
    public final EditText editText;
    public final LinearLayout linearLayout;

    public PlayerViewSubtitleOptionClickListener(TextView firstTextView, TextView secondTextView, RecyclerView recyclerView, EditText editText, LinearLayout linearLayout) {
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.recyclerView = recyclerView;
        this.editText = editText;
        this.linearLayout = linearLayout;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The static handler gets no widget state of its own, so every widget it needs arrives as
        // an argument.
        PlayerView.handleClick(this.firstTextView, this.secondTextView, this.recyclerView, this.editText, this.linearLayout, view);
    }
}
