/*
 * Models one episode of a show by adding season, episode, stream and subtitle data to the shared
 * content fields, and turns it into an ExoPlayer media item for playback. getMediaItem picks the
 * stream URL for the requested quality, can move it onto another host, and attaches VTT subtitles
 * and title metadata. mergeData swaps in streams and subtitles that are fetched later.
 * progressData packs the show id, episode id and duration into a progress update request.
 */
package com.dorlezo.android.data.model.api

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.util.MimeTypes
import com.google.gson.annotations.SerializedName
import com.dorlezo.android.data.model.Quality
import com.dorlezo.android.data.model.VideoInterface
import com.dorlezo.android.data.model.api.updateProgress.UpdateProgressRequest
import com.dorlezo.android.utils.extensions.airDateToYear
import java.io.Serializable

class Episode(
    @SerializedName("air_date")
    val airDate: String? = "",
    description: String = "",
    @SerializedName("episode")
    val episode: Int = 0,
    @SerializedName("has_metadata")
    val hasMetadata: Int = 0,
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("id_show")
    val idShow: Int = 0,
    imdbRating: Double = 0.0,
    isActive: Int = 0,
    quality: Quality = Quality.LQ,
    poster: String = "",
    @SerializedName("masterPlaylist")
    val masterPlaylist: String = "",
    @SerializedName("rel_title")
    val relTitle: String = "",
    @SerializedName("season")
    val season: Int = 0,
    @SerializedName("shard")
    val shard: String = "",
    @SerializedName("show_title")
    var showTitle: String = "",
    @SerializedName("still_path")
    val stillPath: String = "",
    @SerializedName("storage")
    val storage: Storage = Storage(),
    @SerializedName("streams")
    var streams: Streams = Streams(),
    @SerializedName("subtitles")
    var subtitles: ArrayList<Subtitle> = ArrayList(),
    title: String = "",
) : Content(
        description = description,
        imdbRating = imdbRating,
        isActive = isActive,
        quality = quality,
        poster = poster,
        title = title,
    ),
    Serializable,
    VideoInterface {
    override fun getYearString(withParentheses: Boolean): String {
        // The year is filled from airDate only when it is not set yet. Because the year field
        // itself is written, later calls reuse the stored value and skip the conversion.
        if (year <= 0) {
            airDate?.let {
                year = it.airDateToYear()
            }
        }
        return super.getYearString(withParentheses)
    }

    val seasonString: String
        get() = "S" + season.toString().padStart(2, '0') + ": "

    val episodeString: String
        get() = " EPISODE $episode"

    /**
     * The season is zero-padded to two digits, so season 3 gives "S03: EPISODE 7". The season
     * number stays unpadded in the formatted title below.
     */
    val metadata: String
        get() = "S" + season.toString().padStart(2, '0') + ": " + "EPISODE $episode"

    val airDateFormatted: String
        get() = if (airDate?.isNotEmpty() == true) airDate.replace("-", ".") else ""

    fun hasValidStream() = streams.stream.isNotEmpty()

    private fun getFormattedTitle(): String {
        // For example, "ShowName S1 E4 - Pilot". This string is used only as the media metadata
        // title.
        return "$showTitle S$season E$episode - $title"
    }

    private fun mediaSubtitles() =
        subtitles.filter {
            // Entries with an empty url or language are dropped. Each remaining entry becomes a
            // WebVTT subtitle track that points at its completeUrl.
            it.url.isNotEmpty() && it.language.isNotEmpty()
        }.map {
            MediaItem.Subtitle(
                it.completeUrl,
                MimeTypes.TEXT_VTT,
                it.language
            )
        }

    override val videoId: Int get() {
        return id
    }

    override fun hasStreams(): Boolean {
        return streams.stream.isNotEmpty()
    }

    override val availableQualities: ArrayList<Streams.Quality> get() {
        return streams.availableStreams
    }

    override fun getMediaItem(
        quality: Streams.Quality,
        baseUrl: String
    ): MediaItem {
        val metadata =
            MediaMetadata.Builder()
                .setTitle(getFormattedTitle())
                .setSubtitle(mediaSubtitles().toString())
                .build()

        var stream = streams.getStream(quality)
        if (baseUrl.isNotEmpty()) {
            // Swap scheme and host for baseUrl, keeping the path from the first single '/'
            var rebased = ""
            for (index in stream.indices) {
                if (stream[index] == '/' && stream[index + 1] != '/' && stream[index - 1] != '/') {
                    rebased = baseUrl + stream.substring(index, stream.length)
                    break
                }
            }
            stream = rebased
        }
        return MediaItem.Builder()
            .setUri(stream)
            .setMimeType(MimeTypes.APPLICATION_M3U8)
            .setSubtitles(mediaSubtitles())
            .setMediaMetadata(metadata)
            .build()
    }

    override fun mergeData(newData: Content) {
        // Only data from another Episode is merged. Any other Content type is ignored, so this
        // episode's own streams and subtitles stay as they are.
        if (newData is Episode) {
            streams = newData.streams
            subtitles = newData.subtitles
        }
    }

    override val progressData: UpdateProgressRequest get() {
        return UpdateProgressRequest().apply {
            id = this@Episode.idShow
            type = "episode"
            // duration is treated as minutes and converted to milliseconds as a Long, so 45 gives
            // 2,700,000. The request id is the show id, and the episode id goes in a separate
            // field.
            duration = this@Episode.duration * 60L * 1000
            episode = this@Episode.id
        }
    }
}
