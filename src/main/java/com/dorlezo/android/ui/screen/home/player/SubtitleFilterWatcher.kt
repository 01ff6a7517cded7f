/*
 * Filters the subtitle selection adapter on every text change, passing the full current text; the
 * before and after callbacks do nothing.
 */
package com.dorlezo.android.ui.screen.home.player

import android.text.Editable
import android.text.TextWatcher

import com.dorlezo.android.ui.adapters.ExpandedSubtitleSelectionAdapter

class SubtitleFilterWatcher(private val stAdapter: ExpandedSubtitleSelectionAdapter) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null s becomes the string "null" through toString.
        stAdapter.filter(s.toString())
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
