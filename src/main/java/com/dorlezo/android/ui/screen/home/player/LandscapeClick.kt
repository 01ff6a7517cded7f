/*
 * Callback pair: a plain click and a request to skip to the next item.
 */
package com.dorlezo.android.ui.screen.home.player

interface LandscapeClick {
    fun onClick()
    fun skipNext()
}
