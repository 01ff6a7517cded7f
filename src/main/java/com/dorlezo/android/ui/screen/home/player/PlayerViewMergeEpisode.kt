/*
 * Fetches episode id and merges it at index; with no manager, nothing is fetched.
 */
package com.dorlezo.android.ui.screen.home.player

internal suspend fun PlayerView.mergeEpisode(index: Int, id: Int) {
    playerManager?.mergeVideo(index, viewModel.getEpisode(id))
}
