/*
 * Backs a details screen for movies and shows. It loads and caches the detailed content, turns the
 * current streams, subtitles and metadata into an HLS MediaItem at the selected quality, and
 * publishes that item through LiveData. setStreams resets player state, stores the new inputs and
 * posts an item. setQuality saves the player position, then posts an item at the new quality so
 * restoreLastProgress can seek back to that position. Favorite and watch-later toggles call the
 * repository and flip the item's flag only when the call reports success.
 */
package com.dorlezo.android.ui.screen.home.details

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.amplitude.api.Amplitude
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.util.MimeTypes
import com.dorlezo.android.data.model.api.CommonContent
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.data.model.api.Streams
import com.dorlezo.android.data.model.api.Subtitle
import com.dorlezo.android.data.network.exceptions.ConflictException
import com.dorlezo.android.data.repository.Repository

class DetailsViewModel(private val repository: Repository) : ViewModel() {
    var clearPlayerCallback: (() -> Unit)? = null

    /**
     * Cache for getDetailedContent. Once it is non-null, later calls return it without a request.
     * It stays null when a fetch fails, so the next call fetches again.
     */
    private var content: CommonContent? = null
    private var streams: Streams? = null
    private var metadata: MediaMetadata? = null
    /**
     * Refilled on each setStreams call and emptied by clearPlayer, so it holds only the latest
     * subtitle set.
     */
    private val subtitles: MutableList<Subtitle> = ArrayList()

    /**
     * Set with postValue, so it can be updated from a background thread. It holds null when no
     * stream URI exists for the chosen quality.
     */
    val mediaItem = MutableLiveData<MediaItem?>()

    var selectedQuality: Streams.Quality

    val clearPlayer = MutableLiveData(false)
    val playWhenReady = MutableLiveData(false)
    val fullscreen = MutableLiveData(false)

    private var playbackPosition: Long = 0
    private var currentWindow = 0

    init{
        selectedQuality = Streams.Quality.Q1080
    }

    /**
     * A Movie must have idMovie greater than 0, and an Episode or Show must have idShow greater
     * than 0, or the method throws. getMovie and getShow turn request failures into null, which
     * leaves the cache empty.
     */
    suspend fun getDetailedContent(originalContent: Content?): CommonContent? {
        content?.let{
            return it
        }?: kotlin.run {
            when (originalContent) {
                is Movie -> {
                    if (originalContent.idMovie > 0) {
                        Log.v("[GetContent]", "Movie " + originalContent.idMovie)
                        content = getMovie(originalContent.idMovie)
                    } else throw Exception("Missing Content ID")
                }
                is Episode -> {
                    // An Episode loads its parent show, not the single episode.
                    Log.v("[GetContent]", "Episode from Show " + originalContent.idShow)
                    if (originalContent.idShow > 0) {
                        content = getShow(originalContent.idShow)
                    } else throw Exception("Missing Content ID")
                }
                is Show -> {
                    Log.v("[GetContent]", "Show " + originalContent.idShow)
                    if (originalContent.idShow > 0) {
                        content = getShow(originalContent.idShow)
                    } else throw Exception("Missing Content ID")
                }
                else -> {
                    Log.v("[GetContent]", "Content " + (originalContent as? Show)?.idShow)
                    content = getShow((originalContent as Show).idShow)
                }
            }
        }

        return content
    }

    /**
     * Any exception from the repository becomes null, so callers cannot tell a failed request from
     * a missing movie.
     */
    suspend fun getMovie(id: Int): Movie? {
        return try{
            repository.getMovie(id)
        }catch (e: Exception){
            null
        }
    }

    suspend fun getShow(id: Int): Show? {
        return try{
            repository.getShow(id)
        }catch (e: Exception){
            null
        }
    }

    /**
     * Unlike getMovie and getShow, this method does not catch, so repository exceptions reach the
     * caller.
     */
    suspend fun getEpisode(id: Int): Episode? {
        return repository.getEpisode(id)
    }

    /**
     * Returns true only when both the stored and the given streams are non-null and equal by
     * equals. If either is null, the result is false.
     */
    fun isSameStreams(data: Streams?): Boolean {
        return streams?.let {
            data?.let { data ->
                return it == data
            }
        }?: kotlin.run { false }
    }

    /**
     * clearPlayer must run before addAll because it empties the subtitle list. Metadata is stored
     * before getMediaItem so the new item carries it.
     */
    fun setStreams(data: Streams?, subs: ArrayList<Subtitle>, info: MediaMetadata? = null) {
        clearPlayer()
        metadata = info
        subtitles.addAll(subs)
        streams = data
        mediaItem.postValue(getMediaItem(selectedQuality, data))
    }

    private fun clearPlayer() {
        clearPlayerCallback?.invoke()

        subtitles.clear()
        currentWindow = 0
        playbackPosition = 0
    }

    /**
     * Choosing the current quality again does nothing. Otherwise the position is saved before the
     * new item is posted, so the position from before the switch can be restored.
     */
    fun setQuality(newQuality: Streams.Quality, player: SimpleExoPlayer?) {
        if(selectedQuality == newQuality)return
        player?.let{
            saveCurrentProgress(it)
        }
        selectedQuality = newQuality
        // No streams are passed, so getUri falls back to the stored streams.
        mediaItem.postValue(getMediaItem(newQuality))
    }

    fun saveCurrentProgress(player: SimpleExoPlayer){
        playbackPosition = player.currentPosition
        currentWindow = player.currentWindowIndex
    }

    /**
     * After a setStreams call, the window and position are both 0 until saveCurrentProgress runs,
     * so this seeks to the start.
     */
    fun restoreLastProgress(player: SimpleExoPlayer?){
        player?.let{
            it.seekTo(currentWindow, playbackPosition)
        }
    }

    /**
     * Subtitles with an empty url or language are dropped. Each kept entry becomes a WebVTT track
     * built from completeUrl.
     */
    private fun getSubtitlesItems(): List<MediaItem.Subtitle> {
        return subtitles.filter {
            it.url.isNotEmpty() && it.language.isNotEmpty()
        }.map {
            MediaItem.Subtitle(it.completeUrl, MimeTypes.TEXT_VTT, it.language)
        }
    }

    /**
     * An empty URI yields null instead of an item. Otherwise the item is marked as an M3U8
     * playlist and attaches the filtered subtitles plus metadata when it is set.
     */
    private fun getMediaItem(quality: Streams.Quality?, data: Streams? = null): MediaItem? {
        val uri = getUri(quality, data)
        if (uri.isNotEmpty()) return MediaItem.Builder()
            .setUri(uri)
            .setMimeType(MimeTypes.APPLICATION_M3U8)
            .setSubtitles(getSubtitlesItems())
            .apply {
                metadata?.let {
                    setMediaMetadata(it)
                }
            }
            .build()
        return null
    }

    /**
     * The given streams take precedence over the stored ones, and a null quality means
     * selectedQuality. With no streams from either source, the result is an empty string.
     */
    fun getUri(quality: Streams.Quality? = null, data: Streams? = null): String {
        data?.let {
            return data.getStream(quality ?: selectedQuality)
        }?: run {
            streams?.let {
                return it.getStream(quality ?: selectedQuality)
            }
        }
        return ""
    }

    fun getAvailableStreams(): List<Streams.Quality> {
        return streams?.availableStreams?: emptyList()
    }

    /**
     * Sends ADD when the item is not a favorite and DELETE when it is. For example, isFavorite
     * false with a successful ADD ends with isFavorite true, while a failed call leaves the flag
     * unchanged.
     */
    suspend fun toggleFavorite(item: CommonContent): Boolean {
        val result: Boolean = if (!item.isFavorite) makeOperation(item, Companion.Type.FAVORITE, Companion.Operation.ADD)
        else makeOperation(item, Companion.Type.FAVORITE, Companion.Operation.DELETE)

        if(result) {
            item.isFavorite = !item.isFavorite
        }

        return result
    }

    /**
     * Same flow as toggleFavorite, but it works on isWatching with the WATCH_LATER type.
     */
    suspend fun toggleWatchLater(item: CommonContent): Boolean {
        val result: Boolean = if (!item.isWatching) makeOperation(item, Companion.Type.WATCH_LATER, Companion.Operation.ADD)
        else makeOperation(item, Companion.Type.WATCH_LATER, Companion.Operation.DELETE)

        if(result) {
            item.isWatching = !item.isWatching
        }

        return result
    }

    // A conflict response is treated as a successful operation
    private suspend fun makeOperation(item: CommonContent, type: Type, operation: Operation): Boolean {
        // Failures other than a conflict are logged as an Amplitude event and return false, so the
        // toggles keep the old flag.
        val url = buildUrl(item, type, operation)
        val id = getId(item)

        return when (operation) {
            Operation.ADD ->
                try {
                    repository.add(url, id)
                } catch (e: ConflictException){
                    Amplitude.getInstance().logEvent("DETAILS_VIEW_MODEL_230 == message ==" + e.message + " = localized message = " + e.localizedMessage)
                    true
                } catch (e: Exception){
                    Amplitude.getInstance().logEvent("DETAILS_VIEW_MODEL_234 == message ==" + e.message + " = localized message = " + e.localizedMessage)
                    false
                }
            Operation.DELETE ->
                try {
                    repository.delete(url, id)
                } catch (e: ConflictException){
                    Amplitude.getInstance().logEvent("DETAILS_VIEW_MODEL_245 == message ==" + e.message + " = localized message = " + e.localizedMessage)
                    true
                } catch (e: Exception){
                    Amplitude.getInstance().logEvent("DETAILS_VIEW_MODEL_249 == message ==" + e.message + " = localized message = " + e.localizedMessage)
                    false
                }
            // GET sends no request and always reports failure.
            Operation.GET -> false
        }
    }

    /**
     * Joins the base, the type, a suffix by content kind and an operation path. For example, a
     * Movie with FAVORITE and ADD gives the base plus "favorite-movies/create". Content that is
     * neither a Movie nor a Show gets no suffix.
     */
    private fun buildUrl(item: CommonContent, type: Type, operation: Operation): String {
        val base = "https://backend.example/v1/"
        val tail = when (type) {
            Type.FAVORITE -> "favorite"
            Type.WATCH_LATER -> "watch-later"
        }
        var contentSuffix = ""
        if (item is Movie) {
            contentSuffix = "-movies"
        } else if (item is Show) {
            contentSuffix = "-shows"
        }
        var operationString = ""
        when (operation) {
            Operation.ADD -> operationString = "/create"
            Operation.DELETE -> operationString = "/delete"
            // GET adds no operation path.
            Operation.GET -> {
            }
        }
        return base + tail + contentSuffix + operationString
    }

    /**
     * Returns -1 for content that is neither a Movie nor a Show, such as an Episode.
     */
    private fun getId(item: CommonContent): Int {
        return if (item is Movie) {
            item.idMovie
        } else if (item is Show) {
            item.idShow
        } else {
            -1
        }
    }

    /**
     * Type selects the list that makeOperation targets, and Operation selects the request kind.
     */
    companion object {
        enum class Operation {
            GET, ADD, DELETE
        }

        enum class Type {
            FAVORITE, WATCH_LATER
        }
    }
}
