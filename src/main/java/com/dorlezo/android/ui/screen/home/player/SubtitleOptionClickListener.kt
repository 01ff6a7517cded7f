/*
 * Forwards a click to ExpandedControlsActivity.onSubtitleOptionClick along with the two text
 * views, list, input field and layout captured at construction, so the activity's shared handler
 * does the work.
 */
package com.dorlezo.android.ui.screen.home.player

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class SubtitleOptionClickListener(
    val textView: TextView,
    val secondTextView: TextView,
    val recyclerView: RecyclerView,
    val editText: EditText,
    val layout: LinearLayout
) : View.OnClickListener {
    override fun onClick(view: View?) {
        ExpandedControlsActivity.onSubtitleOptionClick(textView, secondTextView, recyclerView, editText, layout, view)
    }
}
