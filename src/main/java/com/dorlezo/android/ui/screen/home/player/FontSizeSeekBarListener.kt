/*
 * Shows the seek bar value live in a text view, and only on release writes it as the subtitle font
 * size to the shared style data and to the activity.
 */
package com.dorlezo.android.ui.screen.home.player

import android.widget.SeekBar
import android.widget.TextView

class FontSizeSeekBarListener(private val progressText: TextView, private val activity: ExpandedControlsActivity) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
        progressText.text = progress.toString()
    }

    override fun onStartTrackingTouch(seek: SeekBar) {

    }

    override fun onStopTrackingTouch(seek: SeekBar) {
        PlayerView.subtitleStyleData?.fontSize = seek.progress.toFloat()
        activity.setFontSize(seek.progress)
    }
}
