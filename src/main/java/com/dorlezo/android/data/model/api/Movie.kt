/*
 * Holds a movie as Gson reads it from the API, adding movie-only fields to the shared
 * CommonContent fields and implementing VideoInterface for the player. getMediaItem looks up the
 * stream URL for a quality, can move it onto another host, and wraps it as an HLS MediaItem with
 * the subtitles from mediaSubtitles. streams and subtitles are vars, so mergeData can fill them in
 * from another Movie. progressData turns the movie into a progress request.
 */
package com.dorlezo.android.data.model.api

import android.util.Log

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.util.MimeTypes
import com.google.gson.annotations.SerializedName
import com.dorlezo.android.data.model.Quality
import com.dorlezo.android.data.model.VideoInterface
import com.dorlezo.android.data.model.api.updateProgress.UpdateProgressRequest
import com.dorlezo.android.ui.screen.home.player.PlayerView

import java.io.Serializable

class Movie(
    isFavorite: Boolean = false,
    isOnWatchLater : Boolean = false,
    backdrop : String = "",
    cast : ArrayList<Cast> = arrayListOf(),
    country : String = "",
    dateAdded : String = "",
    description : String = "",
    duration : Int  = 0,
    genres : ArrayList<Genre>  = arrayListOf(),
    homepage : String = "",
    imdbId : String  = "",
    imdbRating  : Double = 0.0,
    isActive  : Int = 0,
    quality  : Quality = Quality.LQ,
    poster  : String = "",
    slug  : String = "",
    suggestions  : ArrayList<Content> = arrayListOf(),
    title  : String = "",
    views  : Int = 0,
    year  : Int = 0,
    youtube  : String = "",

    @SerializedName("budget") val budget: Int = 0,
    @SerializedName("has_hash") val hasHash: Int = 0,
    @SerializedName("has_metadata") val hasMetadata: Int = 0,
    @SerializedName("has_subtitles") val hasSubtitles: Int = 0,
    @SerializedName("id_movie") val idMovie: Int = 0,
    @SerializedName("priority") val priority: Int = 0,
    @SerializedName("rel_os_hash") val relOsHash: String? = "",
    @SerializedName("rel_size_bytes") val relSizeBytes: Long = 0,
    @SerializedName("rel_title") val relTitle: String = "",
    @SerializedName("release_date") val releaseDate: String = "",
    @SerializedName("shard_url") val shardUrl: String = "",
    @SerializedName("storage_slug") val storageSlug: String = "",
    @SerializedName("streams") var streams: Streams = Streams(),
    @SerializedName("subtitles") var subtitles: ArrayList<Subtitle> = arrayListOf(),
    @SerializedName("tagline") val tagline: String = "",
    @SerializedName("tmdb_prefix") val tmdbPrefix: Int = 0,

    ): CommonContent(
    isFavorite, isOnWatchLater, backdrop, cast, country, dateAdded, description, duration, genres, homepage,
    imdbId, imdbRating, isActive, quality, poster, slug, suggestions, title, views, year, youtube
), Serializable, VideoInterface {

    // Builds the player subtitle list. A file the user picked in PlayerView comes first, as
    // SubRip; the movie's own subtitles follow, as WebVTT, labelled by language.
    fun mediaSubtitles(): List<MediaItem.Subtitle> {
        val subtitleArray= mutableListOf<MediaItem.Subtitle>()
        PlayerView.selectedUri?.let {
            Log.d("custom subtitle", "here here")
            subtitleArray.add(
                MediaItem.Subtitle(
                    it,
                    MimeTypes.APPLICATION_SUBRIP,
                    "1 - Uploaded"
                )
            )
           }


        // Subtitles with an empty url or an empty language are dropped, so they never reach the
        // player.
        val filteredSubtitles = subtitles.filter { it.url.isNotEmpty() && it.language.isNotEmpty() }

        val persistentSubtitles = filteredSubtitles.map { subtitle ->
            MediaItem.Subtitle(
                subtitle.completeUrl,
                MimeTypes.TEXT_VTT,
                subtitle.language
            )
        }

        subtitleArray.addAll(persistentSubtitles)

        return subtitleArray

    }
    override val videoId: Int get() {
        return idMovie
    }

    // A movie counts as playable only when its stream string is non-empty.
    override fun hasStreams(): Boolean {
        return streams.stream.isNotEmpty()
    }

    override val availableQualities: ArrayList<Streams.Quality> get() {
        return streams.availableStreams
    }

    // Builds the HLS item for the chosen quality; with an empty baseUrl the stream URL is used as
    // it is.
    override fun getMediaItem(quality: Streams.Quality, baseUrl: String): MediaItem {

        // The metadata subtitle is the toString text of the subtitle list, not a single track.
        val metadata=  MediaMetadata.Builder()
            .setTitle(title)
            .setSubtitle(mediaSubtitles().toString())
            .build()
        var stream = streams.getStream(quality)

        if (baseUrl.isNotEmpty()) {
            // Replace everything before the first single '/' (the host part) with baseUrl
            var replaced = false
            for ((i, char) in stream.withIndex()) {
                if ((char == '/') && (stream[i + 1] != '/') && (stream[i - 1] != '/')) {

                    stream = baseUrl + stream.substring(i, stream.length)
                    replaced = true
                    break
                }
            }
            // With no such slash there is no host to replace, so the URI is left empty.
            if (!replaced) {
                stream = ""
            }
        }
        return MediaItem.Builder()
            .setUri(stream)
            .setMimeType(MimeTypes.APPLICATION_M3U8)
            .setSubtitles(mediaSubtitles())
            .setMediaMetadata(metadata)
            .build()
    }

    // Only another Movie contributes data, and only its streams and subtitles are copied; any
    // other Content is ignored.
    override fun mergeData(newData: Content) {
        if (newData is Movie) {
            this.streams = newData.streams
            this.subtitles = newData.subtitles
        }
    }

    override val progressData: UpdateProgressRequest get() {
        return UpdateProgressRequest().apply {
            this.id = idMovie
            this.type = "movie"
            // duration is in minutes and the request takes milliseconds, so 90 becomes 5,400,000.
            this.duration = this@Movie.duration * 60L * 1000
        }
    }
}
