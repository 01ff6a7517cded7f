/*
 * Toggles watch-later for the fragment's current content if there is one, refreshes the display,
 * then hides the spinner and clears the busy flag.
 */
package com.dorlezo.android.ui.screen.home.details

import android.view.View

class WatchLaterToggler(private val fragment: DetailsFragment) {

    suspend fun run() {
        fragment.content?.let { fragment.viewModel.toggleWatchLater(it) }
        fragment.refreshWatchLater()
        fragment.binding.watchLaterProgress.visibility = View.GONE
        fragment.isWatchLaterPostActive = false
    }

}
