/*
 * Toggles favorite for the fragment's current content if there is one, refreshes the favorite
 * display, then hides the spinner and clears the busy flag.
 */
package com.dorlezo.android.ui.screen.home.details

import android.view.View

class FavoriteToggler (private val fragment: DetailsFragment) {
    suspend fun run() {
        fragment.content?.let { fragment.viewModel.toggleFavorite(it) }
        fragment.refreshFavorite()
        fragment.binding.favouriteProgress.visibility = View.GONE
        fragment.isFavoritePostActive = false
    }

}
