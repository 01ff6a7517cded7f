/*
 * Looks up the episode for the video at list position index and merges it into the player manager
 * at that index.
 */
package com.dorlezo.android.ui.screen.home.player

import com.dorlezo.android.data.model.VideoInterface

internal suspend fun PlayerView.loadEpisode(list: ArrayList<out VideoInterface>, index: Int) {
    val episodeId = list[index].videoId
    val episode = viewModel.getEpisode(episodeId)
    playerManager?.mergeVideoOnly(index, episode)
}
