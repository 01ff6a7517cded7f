/*
 * Contract for playable video items. They report whether streams exist and which qualities are
 * available, build a MediaItem for a chosen quality against a base URL, expose progress-update
 * data, and merge in updated Content.
 */
package com.dorlezo.android.data.model

import com.google.android.exoplayer2.MediaItem
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Streams
import com.dorlezo.android.data.model.api.updateProgress.UpdateProgressRequest

interface VideoInterface {
    val videoId: Int
    fun hasStreams(): Boolean
    fun getMediaItem(quality: Streams.Quality = Streams.Quality.Q1080, baseUrl: String): MediaItem
    val progressData: UpdateProgressRequest
    val availableQualities: ArrayList<Streams.Quality>
    fun mergeData(newData: Content)
}
