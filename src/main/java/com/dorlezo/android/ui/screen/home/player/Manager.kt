/*
 * Plays a list of videos on a local ExoPlayer or on a Cast receiver, and moves playback between
 * the two as Cast sessions appear and disappear. selectItem picks an entry. A Movie that has
 * streams loads straight away. Any other entry is first fetched, through managerInterface for
 * local playback or through fetchEpisode over HTTP when casting, and mergeVideo then fills it in
 * and loads it. The resume position passes between players and reloads through
 * PlayerView.startPosition, which updatePositionBeforeClose writes before each reload. Companion
 * fields such as isCast, selectedTrackId and mediaTrackGroup are shared by every instance, and
 * each subtitle style field rebuilds the local caption style when it changes.
 */
package com.dorlezo.android.ui.screen.home.player

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorlezo.android.R
import com.dorlezo.android.data.model.VideoInterface
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Streams
import com.dorlezo.android.utils.EnhancedMediaItemConverter

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Listens to both players and to Cast session availability. With a null castContext no CastPlayer
 * exists, so castPlayer stays null and activePlayer is the ExoPlayer.
 */
class Manager(
    private val managerInterface: ManagerInterface,
    private val localPlayer: StyledPlayerView,
    private val castControlView: StyledPlayerControlView,
    val context: Context,
    private val castContext: CastContext?,
) : Player.Listener , SessionAvailabilityListener{

    /**
     * Each style setter acts only on a changed value, and it rebuilds the whole CaptionStyleCompat
     * from every current field, so changing one setting keeps the others. Embedded font sizes and
     * styles are switched off so these settings override styling carried in the subtitle file.
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
     */
    var edgeType: Int = 0
        set(value) {
            if (field != value) {
                field = value
                localPlayer.subtitleView?.setApplyEmbeddedFontSizes(false)
                localPlayer.subtitleView?.setApplyEmbeddedStyles(false)
                localPlayer.subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
                localPlayer.subtitleView?.setBottomPaddingFraction(0.10F)
                // The arguments are, in order, foreground, background, window colour, edge type,
                // edge colour and typeface. An edge type of 0 is
                // CaptionStyleCompat.EDGE_TYPE_NONE.
                val style: CaptionStyleCompat = CaptionStyleCompat(
                    Color.parseColor(textColor),
                    Color.parseColor(backgroundColor),
                    Color.parseColor(windowColor),
                    edgeType, Color.parseColor(edgeColor), font
                )
                localPlayer.subtitleView?.setStyle(style)
            }
        }
    /**
     * Goes through the same rebuild as the other style fields. A null typeface leaves the caption
     * view on its default font.
     */
    var font: Typeface? = null
        set(value) {
            if (field != value) {
                field = value
                localPlayer.subtitleView?.setApplyEmbeddedFontSizes(false)
                localPlayer.subtitleView?.setApplyEmbeddedStyles(false)
                localPlayer.subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
                localPlayer.subtitleView?.setBottomPaddingFraction(0.10F)
                val style: CaptionStyleCompat = CaptionStyleCompat(
                    Color.parseColor(textColor),
                    Color.parseColor(backgroundColor),
                    Color.parseColor(windowColor),
                    edgeType, Color.parseColor(edgeColor), font
                )
                localPlayer.subtitleView?.setStyle(style)
            }
        }
    /**
     * Wall-clock time in ms of the last selectItem call that was accepted without force. It starts
     * at 0, so the first call always passes the 2000 ms window.
     */
    private var lastCallTime: Long = 0
    /**
     * The playlist. Indexes into it are shared by currentIndex, by mergeVideo, and by the index
     * handed to managerInterface.fetchEpisode.
     */
    val list: ArrayList<VideoInterface> = ArrayList()

    /**
     * Built once in init and reused across player switches until release() frees it.
     */
    var exoPlayer: Player
    /**
     * Null when no CastContext was supplied. Comparisons with activePlayer then only ever match
     * the ExoPlayer.
     */
    private var castPlayer: CastPlayer?
    var currentIndex = -1

    /**
     * A change saves the current position, then forces a reload of the current item at the new
     * quality, bypassing the 2 s debounce in selectItem.
     */
    var quality = Streams.Quality.Q1080
        set(value) {
            if (field != value) {
                updatePositionBeforeClose()
                field = value
                selectItem(force = true)
            }
        }


    /**
     * Holds the part of a stream URI before its path, which selectItem and mergeVideo derive when
     * the value is empty. A first assignment from empty only records the server and does not
     * reload.
     */
    var server = ""
        set(value) {
            if (field != value) {
                val previousServer = field
                field = value
                if (previousServer.isNotEmpty()) {
                    // The reload resumes where the old server was, as a quality change does.
                    updatePositionBeforeClose()
                    selectItem(force = true)
                }
            }
        }
    /**
     * The player that receives loads. Equality checks against exoPlayer and castPlayer choose
     * between the local and the remote path all through this class.
     */
    var activePlayer: Player? = null
    /**
     * The colours are strings in the "#AARRGGBB" form that Color.parseColor accepts. The default
     * here is opaque white.
     */
    var textColor = "#FFFFFFFF"
        set(value) {
            if (field != value) {
                field = value
                localPlayer.subtitleView?.setApplyEmbeddedFontSizes(false)
                localPlayer.subtitleView?.setApplyEmbeddedStyles(false)
                localPlayer.subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
                localPlayer.subtitleView?.setBottomPaddingFraction(0.10F)
                val style: CaptionStyleCompat = CaptionStyleCompat(
                    Color.parseColor(textColor),
                    Color.parseColor(backgroundColor),
                    Color.parseColor(windowColor),
                    edgeType, Color.parseColor(edgeColor), font
                )
                localPlayer.subtitleView?.setStyle(style)
            }
        }
    /**
     * The default has alpha 00, so the caption window is fully transparent.
     */
    var windowColor = "#00FFFFFF"
        set(value) {
            if (field != value) {
                field = value
                localPlayer.subtitleView?.setApplyEmbeddedFontSizes(false)
                localPlayer.subtitleView?.setApplyEmbeddedStyles(false)
                localPlayer.subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
                localPlayer.subtitleView?.setBottomPaddingFraction(0.10F)
                val style: CaptionStyleCompat = CaptionStyleCompat(
                    Color.parseColor(textColor),
                    Color.parseColor(backgroundColor),
                    Color.parseColor(windowColor),
                    edgeType, Color.parseColor(edgeColor), font
                )
                localPlayer.subtitleView?.setStyle(style)
            }
        }

    /**
     * The default is opaque black behind the caption text.
     */
    var backgroundColor = "#FF000000"
        set(value) {
            if (field != value) {
                field = value
                localPlayer.subtitleView?.setApplyEmbeddedFontSizes(false)
                localPlayer.subtitleView?.setApplyEmbeddedStyles(false)
                localPlayer.subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
                localPlayer.subtitleView?.setBottomPaddingFraction(0.10F)
                val style: CaptionStyleCompat = CaptionStyleCompat(
                    Color.parseColor(textColor),
                    Color.parseColor(backgroundColor),
                    Color.parseColor(windowColor),
                    edgeType, Color.parseColor(edgeColor), font
                )
                localPlayer.subtitleView?.setStyle(style)
            }
        }
    /**
     * The default is transparent, which together with edge type 0 draws no outline.
     */
    var edgeColor = "#00FFFFFF"
        set(value) {
            if (field != value) {
                field = value
                localPlayer.subtitleView?.setApplyEmbeddedFontSizes(false)
                localPlayer.subtitleView?.setApplyEmbeddedStyles(false)
                localPlayer.subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
                localPlayer.subtitleView?.setBottomPaddingFraction(0.10F)
                val style: CaptionStyleCompat = CaptionStyleCompat(
                    Color.parseColor(textColor),
                    Color.parseColor(backgroundColor),
                    Color.parseColor(windowColor),
                    edgeType, Color.parseColor(edgeColor), font
                )
                localPlayer.subtitleView?.setStyle(style)
            }
        }
    /**
     * Measured in sp, because it is passed with COMPLEX_UNIT_SP. Every setter also places captions
     * 10% of the view height above the bottom.
     */
    var fontSize = 15f
        set(value) {
            if (field != value) {
                field = value
                localPlayer.subtitleView?.setApplyEmbeddedFontSizes(false)
                localPlayer.subtitleView?.setApplyEmbeddedStyles(false)
                localPlayer.subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
                localPlayer.subtitleView?.setBottomPaddingFraction(0.10F)
                val style: CaptionStyleCompat = CaptionStyleCompat(
                    Color.parseColor(textColor),
                    Color.parseColor(backgroundColor),
                    Color.parseColor(windowColor),
                    edgeType, Color.parseColor(edgeColor), font
                )
                localPlayer.subtitleView?.setStyle(style)
            }
        }


    /**
     * The ExoPlayer must exist before the listeners are registered. Because this Manager listens
     * to both players, onPlaybackStateChanged can be called by either of them.
     */
    init {
        exoPlayer = ExoPlayer.Builder(context).build()
        castPlayer = castContext?.let { CastPlayer(it) }

        localPlayer.player = exoPlayer
        exoPlayer.addListener(this)

        castPlayer?.addListener(this)

        castPlayer?.setSessionAvailabilityListener(this)


        // Given a null player when Cast is not available, the cast control view has nothing to
        // drive.
        castControlView.player = castPlayer
        // If a session already exists at construction, casting starts as the active player
        // directly. This skips setCurrentPlayer, so nothing is reloaded here.
        activePlayer = if (castPlayer?.isCastSessionAvailable == true) {
            castPlayer
        } else {
            exoPlayer
        }

    }

    /**
     * This is a no-op when the player is unchanged. Otherwise the outgoing position is saved, the
     * selected text track is re-applied when returning to exoPlayer, the old player is stopped and
     * emptied (the ExoPlayer is released only by release(), so it can be switched back to), and the
     * current item is reloaded at the saved position.
     */
    private fun setCurrentPlayer(newPlayer: Player?) {
        if (activePlayer == newPlayer) {
            return
        }
        // Remember the playback position before switching players.
        updatePositionBeforeClose()
        if (newPlayer == exoPlayer) {
            // The text override is restored only once the STATE_READY handler has found a matching
            // group and a subtitle choice is saved. Earlier text overrides are cleared first so
            // that just one text override remains, selecting track 0 of the group.
            if (mediaTrackGroup != null && selectedTrackId.isNotEmpty()) {
                val parametersBuilder =
                    newPlayer?.trackSelectionParameters!!.buildUpon()
                parametersBuilder.clearOverridesOfType(
                    C.TRACK_TYPE_TEXT
                )
                parametersBuilder.addOverride(
                    TrackSelectionOverride(mediaTrackGroup!!, 0)
                )
                newPlayer?.trackSelectionParameters =
                    parametersBuilder.build()
            }

            localPlayer.visibility = View.VISIBLE

        } else {
            // Enables the subtitle button on the cast controls when handing playback to the
            // receiver.
            castControlView.setShowSubtitleButton(true)
            localPlayer.visibility = View.VISIBLE

        }
        if (activePlayer != null) {

            // The outgoing ExoPlayer also drops its items, while the cast player is only stopped.
            if (activePlayer is ExoPlayer) {
                activePlayer!!.stop()
                activePlayer!!.clearMediaItems()
            } else {
                activePlayer!!.stop()
            }

        }
        activePlayer = newPlayer
        // Forced, so the 2 s debounce cannot drop the reload. The saved position is passed
        // explicitly, so it is kept whenever it is positive.
        selectItem(currentIndex, PlayerView.startPosition, force = true)
    }

    /**
     * Loads the entry at index on the active player. A Movie with streams is loaded directly:
     * locally through setCurrentItem, or remotely as a single Cast load request. Any other entry
     * is fetched first and played after a merge. An index outside the list does nothing, though a
     * positive startPositionMs is still saved and the debounce time still moves.
     */
    fun selectItem(index: Int = currentIndex, startPositionMs: Long = 0L, force: Boolean = false) {

        val currentTime = System.currentTimeMillis()
        // Calls within 2000 ms of the last accepted call are dropped, and lastCallTime moves only
        // when a call gets through. For example, calls at 0, 1500 and 2100 ms run at 0 and 2100
        // only. Reloads the Manager asks for itself (quality, server, player switch) pass force:
        // they are never dropped and do not move lastCallTime, so they drop no later call.
        if (!force && currentTime - lastCallTime < 2000) {
            // Call within 2 seconds after the last call, do nothing
            Log.e("custom subtitle", "return")
            Log.e("cast_timer", "within 1 second")

            return
        }
        if (!force) lastCallTime = currentTime // Update last call time
        Log.i("cast_return", "select item called")
        Log.i("cast_return", isCast.toString())

        // Playback resumes from PlayerView.startPosition, which updatePositionBeforeClose keeps
        // current. A positive startPositionMs (a position saved before re-creation) replaces it.
        if (startPositionMs > 0) PlayerView.startPosition = startPositionMs
        // Captured at call time. The delayed cast load below uses this value even if
        // PlayerView.startPosition changes during the 2 s wait.
        var resumePosition = PlayerView.startPosition
        Log.i("currentTime", "start position${Gson().toJson(resumePosition)}")

        Log.i("current_position", resumePosition.toString())
        if (index >= 0 && index < list.size) {
            currentIndex = index
            // Only stops local playback. A remote stream is replaced by the load that follows.
            stopPlayback()
            val item = list[currentIndex]
            Log.d("item_data", Gson().toJson(item))
            // While remote playback is running (isCast), a selection ends the Cast session instead
            // of loading anything, and the call returns at that point.
            if (isCast) {
                isCast = false
                castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.stop()
                castContext?.sessionManager?.endCurrentSession(true)
                return
            }

            // Only a Movie that has streams skips the fetch. A Movie without streams, and every
            // other item type, goes through the fetch path.
            if (item is Movie) {

                if (item.hasStreams()) {
                    val mediaItem = item.getMediaItem(quality, server)

                    Log.i("castTest", "${mediaItem.localConfiguration?.uri}")
                    if (server.isEmpty()) {
                        val url = mediaItem.localConfiguration?.uri.toString()
                        for (i in 0 until url.length) {
                            try {
                                if (url[i] == '/' && url[i + 1] != '/' && url[i - 1] != '/') {
                                    server = url.substring(0, i)
                                    break
                                }
                            } catch (_: Exception) {
                            }
                        }
                    }


                    // Locally the item goes to the ExoPlayer, which starts from
                    // PlayerView.startPosition.
                    if (activePlayer == exoPlayer) {
                        setCurrentItem(mediaItem, resumePosition)


                    } else {

                        // The remote path needs a current Cast session with a media client, or the
                        // !! throws.
                        val remoteMediaClient =
                            castContext?.sessionManager?.currentCastSession?.remoteMediaClient!!

                        val metaData =
                            MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)

                        metaData.putString(
                            MediaMetadata.KEY_TITLE,
                            "${mediaItem.mediaMetadata.title}"
                        )


                        // The content id is the stream URI. The custom data repeats the URI and
                        // MIME type under "mediaItem" with a fixed mediaId. A null MIME type
                        // throws at the !!.
                        val mediaInfo = MediaInfo.Builder(mediaItem.localConfiguration!!.uri.toString())
                            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                            .setContentType(mediaItem.localConfiguration!!.mimeType!!)
                            .setMetadata(metaData)
                            .setCustomData(
                                JSONObject().put(
                                    "mediaItem",
                                    JSONObject().apply {
                                        put("uri", mediaItem.localConfiguration!!.uri.toString())
                                        put("mediaId", "sampleMediaId")
                                        put("mimeType", mediaItem.localConfiguration!!.mimeType!!)
                                    }
                                )
                            )


                        // Subtitle configurations of the MediaItem are attached as Cast media
                        // tracks, so the receiver can offer them.
                        if (mediaItem.localConfiguration?.subtitleConfigurations != null) {
                            mediaInfo.setMediaTracks(

                                EnhancedMediaItemConverter.createSubtitleMediaTracks(
                                    mediaItem.localConfiguration!!.subtitleConfigurations
                                )
                            )
                        }


                        // A one-shot callback, registered only while not casting. On the first
                        // status update it hands this Manager to ExpandedControlsActivity through
                        // its static field, opens that screen unless isCast was already set, sets
                        // isCast, and then unregisters itself.
                        if (!isCast)
                            remoteMediaClient.registerCallback(object : RemoteMediaClient.Callback() {
                                override fun onStatusUpdated() {
                                    if (!isCast) {
                                        ExpandedControlsActivity.manager = this@Manager
                                        val intent =
                                            Intent(context, ExpandedControlsActivity::class.java)
                                        context.startActivity(intent)

                                    }
                                    isCast = true
                                    remoteMediaClient.unregisterCallback(this)
                                }
                            })

                        Log.i("castTest", Gson().toJson(mediaInfo.build()))
                        // The load request is sent 2 s later, posted to the main looper so the
                        // calling thread is not held meanwhile.
                        Handler(Looper.getMainLooper()).postDelayed({


                        // selectedTrackId must be numeric here, or toLong() throws. It holds the
                        // track id plus one, so the active track id is the value minus one, as in
                        // the queue of mergeVideo.
                        if (selectedTrackId.isEmpty())
                        // selectedTrackId is read when the delayed task runs, not when it was
                        // posted. Without a saved choice, no active track ids are sent.
                        remoteMediaClient.load(
                            MediaLoadRequestData.Builder()
                                .setMediaInfo(mediaInfo.build())
                                .setAutoplay(true)
                                .setCurrentTime(resumePosition)
                                .build()
                        )
                        else
                            remoteMediaClient.load(
                                MediaLoadRequestData.Builder()
                                    .setMediaInfo(mediaInfo.build())
                                    .setAutoplay(true)
                                    .setActiveTrackIds(longArrayOf((selectedTrackId.toLong() - 1)))
                                    .setCurrentTime(resumePosition)
                                    .build()
                            )
                        }, 2000)
                    }


                } else {

                    // When casting, the episode is fetched on the IO dispatcher without holding
                    // the caller. The merge into this index is posted to the main looper; a failed
                    // fetch (null) merges nothing.
                    if (activePlayer == castPlayer) {
                        CoroutineScope(Dispatchers.IO).launch {
                            val result = withContext(Dispatchers.IO) {
                                fetchEpisode(item.videoId)
                            }

                            Handler(Looper.getMainLooper()).post {
                                // A null result from fetchEpisode means the fetch failed, and
                                // nothing is loaded for this index.
                                result?.let { mergeVideo(index, it) }
                            }
                        }

                    } else {
                        // No playback starts here. The local load is left to the ManagerInterface
                        // implementation, which receives the index and the item's videoId.
                        managerInterface.fetchEpisode(currentIndex, item.videoId)
                    }
                }

            } else {

                // Non-Movie items follow the same fetch-then-merge path, whether or not they carry
                // streams.
                if (activePlayer == castPlayer) {
                    CoroutineScope(Dispatchers.IO).launch {
                        val result = withContext(Dispatchers.IO) {
                            fetchEpisode(item.videoId)
                        }


                        Handler(Looper.getMainLooper()).post {
                            result?.let { mergeVideo(index, it) }
                        }


                    }
                } else {
                    managerInterface.fetchEpisode(currentIndex, item.videoId)
                }
            }

            Log.i("itemData", Gson().toJson(item))
        }
    }

    /**
     * Starts from PlayerView.startPosition. setMediaItem replaces whatever was queued, and
     * playWhenReady is set before prepare so playback begins once buffering completes.
     */
    private fun setCurrentItem(mediaItem: MediaItem, startPositionMs: Long = 0L) {


        // Only the URI is logged: serialising the whole item reaches into the platform's objects.
        Log.i("tag", "${mediaItem.localConfiguration?.uri}")
        val currentTime = PlayerView.startPosition
        activePlayer?.setMediaItem(mediaItem, currentTime)
        activePlayer?.playWhenReady = true

        activePlayer?.prepare()

    }


    /**
     * The qualities of the current entry. This is empty before any selection, while currentIndex
     * is still -1.
     */
    val availableStreams: List<Streams.Quality> get() {
        return if (currentIndex >= 0 && currentIndex < list.size) {
            list[currentIndex].availableQualities
        } else {
            emptyList()
        }
    }


    /**
     * Acts only when the local player is active. A remote stream is left running until a load or
     * queueLoad replaces it.
     */
    private fun stopPlayback() {
        if (activePlayer != castPlayer) {

            activePlayer?.pause()
            activePlayer?.stop()
            activePlayer?.clearMediaItems()
        }

    }


    /**
     * Saves the resume position into PlayerView.startPosition. Locally it reads the ExoPlayer
     * position, even when that is 0. Remotely a null or zero stream position keeps the previous
     * value, so a saved 90000 ms survives a receiver that reports 0 or has no session.
     */
    fun updatePositionBeforeClose() {

        var currentTime = 0L
        if (activePlayer == exoPlayer) {
            currentTime = activePlayer?.currentPosition ?: 0L
        } else {

            val streamPosition =
                castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.approximateStreamPosition
            currentTime = if (streamPosition != null && streamPosition > 0) {
                streamPosition
            } else {
                PlayerView.startPosition
            }

        }
        PlayerView.startPosition = currentTime
        Log.i("current_position", PlayerView.startPosition.toString())

    }


    /**
     * Detaches the view before releasing the ExoPlayer. The list and the CastPlayer are cleared
     * and released only when not actively casting, and any exception from the CastPlayer release
     * is swallowed.
     */
    fun release() {
        localPlayer.setPlayer(null)
        exoPlayer.release()

        if (activePlayer != castPlayer) {
            list.clear()
            castPlayer?.setSessionAvailabilityListener(null)
            try {
                castPlayer?.release()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * fetchEpisode(index, id) is called by selectItem for local playback. skipNext or
     * skipNextEventCast is called when an Episode ends, chosen by which player is active.
     */
    interface ManagerInterface {
        fun fetchEpisode(index: Int, id: Int)
        fun skipNext()
        fun skipNextEventCast()
    }


    /**
     * Merges fetched data into an entry without loading it. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    fun mergeVideoOnly(index: Int, result: Content) {
        val item = list[index]
        item.mergeData(result)
        list[index] = item
    }

    /**
     * Fills entry index with fetched data and plays it. Locally it loads that single item. When
     * casting it queues every list entry, starting at index. An index outside the list returns
     * silently, and the server prefix is derived from the merged item by the same slash rule as in
     * selectItem.
     */
    fun mergeVideo(index: Int, newVideo: Content) {
        if (index < 0 || index >= list.size) {
            return
        }
        Log.i("cast_return", "merge video called")
        Log.i("cast_return", isCast.toString())

        val item = list[index]


        item.mergeData(newVideo)
        list[index] = item


        val mediaItem = item.getMediaItem(quality, server)

        if (server.isEmpty()) {
            val url = mediaItem.localConfiguration?.uri.toString()
            for (i in 0 until url.length) {
                if (url[i] == '/' && url[i + 1] != '/' && url[i - 1] != '/') {
                    server = url.substring(0, i)
                    break
                }
            }
        }

        Log.i("castTest", "${mediaItem.localConfiguration?.uri}")
        // The !! throws if the merged item produced no local configuration.
        Log.d("castData", "${mediaItem.localConfiguration!!.uri}")
        if (activePlayer == exoPlayer) {

            setCurrentItem(mediaItem)

        } else {
            val remoteMediaClient =
                castContext?.sessionManager?.currentCastSession?.remoteMediaClient!!


            val metaData =
                MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)

            metaData.putString(
                MediaMetadata.KEY_TITLE,
                "${mediaItem.mediaMetadata.title}"
            )


            val mediaInfo = MediaInfo.Builder(mediaItem.localConfiguration!!.uri.toString())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mediaItem.localConfiguration!!.mimeType!!)
                .setMetadata(metaData)


            if (mediaItem.localConfiguration?.subtitleConfigurations != null) {
                mediaInfo.setMediaTracks(

                    EnhancedMediaItemConverter.createSubtitleMediaTracks(
                        mediaItem.localConfiguration!!.subtitleConfigurations
                    )
                )
            }
            // The same one-shot callback as in selectItem, which opens the expanded controls on
            // the first status update.
            if (!isCast)
                remoteMediaClient.registerCallback(object : RemoteMediaClient.Callback() {
                    override fun onStatusUpdated() {
                        if (!isCast) {
                            ExpandedControlsActivity.manager = this@Manager
                            val intent = Intent(context, ExpandedControlsActivity::class.java)
                            context.startActivity(intent)

                        }
                        isCast = true
                        remoteMediaClient.unregisterCallback(this)
                    }
                })

            // Both branches build the same queue. They differ only in whether each queue item
            // carries an active subtitle track.
            if (selectedTrackId.isEmpty()) {

                val mediaQueueItemList = mutableListOf<MediaQueueItem>()

                // Each entry needs its own media item. Passing index as the start position of the
                // queue keeps queue positions equal to list positions.
                for (video in list) {
                    val queuedMediaItem = video.getMediaItem(quality, server)

                    val movieMetadata =
                        MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {

                            putString(
                                MediaMetadata.KEY_TITLE,
                                "${queuedMediaItem.mediaMetadata.title}"
                            )
                        }

                    // Adding the metadata into the mediaInfo
                    val mediaInfo =
                        MediaInfo.Builder(queuedMediaItem.localConfiguration!!.uri.toString())
                            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                            .setContentType(queuedMediaItem.localConfiguration!!.mimeType!!)
                            .setMetadata(movieMetadata)
                            .setCustomData(
                                JSONObject().put(
                                    "mediaItem",
                                    JSONObject().apply {
                                        put(
                                            "uri",
                                            queuedMediaItem.localConfiguration!!.uri.toString()
                                        )
                                        put(
                                            "mediaId",
                                            "sampleMediaId"
                                        )
                                        put(
                                            "mimeType",
                                            queuedMediaItem.localConfiguration!!.mimeType!!
                                        )
                                    }
                                )
                            )


                    if (queuedMediaItem.localConfiguration?.subtitleConfigurations != null) {
                        mediaInfo.setMediaTracks(
                            EnhancedMediaItemConverter.createSubtitleMediaTracks(
                                queuedMediaItem.localConfiguration!!.subtitleConfigurations
                            )
                        )
                    }
                    Log.i("queuedata", Gson().toJson(mediaInfo.build()))
                    val mediaQueueItem = MediaQueueItem.Builder(mediaInfo.build()).build()
                    mediaQueueItemList.add(mediaQueueItem)


                }
                // The whole list is queued 2 s later, posted to the main looper so the calling
                // thread is not held meanwhile, starting at index with repeat off. The saved
                // position applies to that start item. Every entry needs a URI and a MIME type, or
                // the !! throws.
                Handler(Looper.getMainLooper()).postDelayed({
                    // PlayerView.startPosition is read when this delayed task runs, and the
                    // receiver applies it to the start item.
                    remoteMediaClient.queueLoad(mediaQueueItemList.toTypedArray(), index, MediaStatus.REPEAT_MODE_REPEAT_OFF, PlayerView.startPosition, JSONObject())
                }, 2000)
            } else {
                val mediaQueueItemList = mutableListOf<MediaQueueItem>()

                for (video in list) {
                    val queuedMediaItem = video.getMediaItem(quality, server)

                    val movieMetadata =
                        MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {

                            putString(
                                MediaMetadata.KEY_TITLE,
                                "${queuedMediaItem.mediaMetadata.title}"
                            )
                        }


                    // Adding the metadata into the mediaInfo
                    val mediaInfo =
                        MediaInfo.Builder(queuedMediaItem.localConfiguration!!.uri.toString())
                            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                            .setContentType(queuedMediaItem.localConfiguration!!.mimeType!!)
                            .setMetadata(movieMetadata)
                            .setCustomData(
                                JSONObject().put(
                                    "mediaItem",
                                    JSONObject().apply {
                                        put(
                                            "uri",
                                            queuedMediaItem.localConfiguration!!.uri.toString()
                                        )
                                        put(
                                            "mediaId",
                                            "sampleMediaId"
                                        )
                                        put(
                                            "mimeType",
                                            queuedMediaItem.localConfiguration!!.mimeType!!
                                        )
                                    }
                                )
                            )



                    if (queuedMediaItem.localConfiguration?.subtitleConfigurations != null) {
                        mediaInfo.setMediaTracks(
                            EnhancedMediaItemConverter.createSubtitleMediaTracks(
                                queuedMediaItem.localConfiguration!!.subtitleConfigurations
                            )
                        )
                    }
                    Log.i("queuedata", Gson().toJson(mediaInfo.build()))
                    // The queue uses selectedTrackId minus one as the active track, so "3" selects
                    // track 2, as the single-item load in selectItem does.
                    val mediaQueueItem = MediaQueueItem.Builder(mediaInfo.build()).setActiveTrackIds(longArrayOf((selectedTrackId.toLong()-1))).build()
                    mediaQueueItemList.add(mediaQueueItem)



                }
                Handler(Looper.getMainLooper()).postDelayed({



                    // As in the branch above, the position and the start item are fixed only when
                    // the task runs 2 s later.
                    remoteMediaClient.queueLoad(mediaQueueItemList.toTypedArray(), index, MediaStatus.REPEAT_MODE_REPEAT_OFF, PlayerView.startPosition, JSONObject())
                }, 2000)
            }
        }
    }

    /**
     * Key events go to the view that controls the active player. Whenever the active player is not
     * the ExoPlayer, the cast control view receives them.
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (activePlayer == exoPlayer) {
            return localPlayer.dispatchKeyEvent(event)
        } else {
            return castControlView.dispatchKeyEvent(event)
        }
    }

    companion object {
        /**
         * Static state, shared by every Manager instance and by ExpandedControlsActivity. isCast
         * becomes true once the receiver first reports status, and it is cleared when the session
         * is lost or an IDLE cast episode advances.
         */
        var isCast: Boolean = false
        /**
         * Measured in SystemClock.elapsedRealtime, so it is unaffected by changes to the wall
         * clock.
         */
        private var lastSessionAvailableTime: Long = 0
        private var mLastClickTimeSt: Long = 0
        private var lastSessionUnavailableTime: Long = 0
        /**
         * Found by the STATE_READY handler and re-applied by setCurrentPlayer when playback
         * returns to the ExoPlayer.
         */
        private var mediaTrackGroup: TrackGroup? = null
        var realtimePlayerPosition: Long = 0
        /**
         * Used in two ways. Locally it is compared with a group id that has ':' removed, and for
         * Cast it is parsed as a number and reduced by one.
         */
        var selectedTrackId = ""
        var selectedLang = ""
    }

    /**
     * Availability events closer than 2000 ms to the last accepted one are ignored, so repeated
     * events switch players only once.
     */
    override fun onCastSessionAvailable() {

        Log.d("test_timers", "available ${SystemClock.elapsedRealtime() - lastSessionAvailableTime}")

        if ((SystemClock.elapsedRealtime() - lastSessionAvailableTime < 2000)) {
            return
        }
        lastSessionAvailableTime = SystemClock.elapsedRealtime()
        setCurrentPlayer(castPlayer)
    }

    /**
     * Not debounced. The session is already gone by now, so updatePositionBeforeClose inside
     * setCurrentPlayer finds no remote position and keeps the last saved one.
     */
    override fun onCastSessionUnavailable() {
        Log.i("cast_return", "select item called")
        Log.i("cast_return", isCast.toString())
        // If the session becomes unavailable, resume control

        lastSessionUnavailableTime = SystemClock.elapsedRealtime()

        // Losing the session ends remote playback, also once it has started (isCast), so isCast
        // is cleared and the local player takes over again.
        isCast = false
        // Acts on the still-active cast player before the switch, so the ExoPlayer is only touched
        // by the reload in setCurrentPlayer.
        resetPlayerState()
        setCurrentPlayer(exoPlayer)
    }


    /**
     * Pauses, stops and empties the active player, and also detaches its video surface.
     */
    private fun resetPlayerState() {
        activePlayer?.pause()
        activePlayer?.stop()
        activePlayer?.clearMediaItems()
        activePlayer?.clearVideoSurface()

    }


    /**
     * A blocking HTTP GET for one episode, so it must run off the main thread, as selectItem does
     * with Dispatchers.IO. The bearer token comes from the app settings preferences and is empty
     * when missing. It returns the parsed Episode on HTTP 200, and null on any other status or
     * exception.
     */
    fun fetchEpisode(id: Int): Episode? {
        val query = "id=$id"
        var urlConnection: HttpURLConnection? = null
        try {
            val url =
                URL("https://api.backend.example/v1/episodes?expand=subtitles,streams,episodes,suggestions&$query")
            urlConnection = url.openConnection() as HttpURLConnection
            val sharedPreferences =
                context.getSharedPreferences(context.getString(R.string.app_settings), Context.MODE_PRIVATE)
            val accessToken = sharedPreferences.getString("access_token", "") ?: ""


            urlConnection.setRequestMethod("GET")
            // Only the connect phase is limited to 5000 ms.
            urlConnection.setConnectTimeout(5000)
            urlConnection.setRequestProperty("Authorization", "Bearer $accessToken")

            val response = urlConnection.responseCode
            if (response == HttpURLConnection.HTTP_OK) {
                var line: String?
                val br = BufferedReader(InputStreamReader(urlConnection.inputStream))
                val sb = StringBuilder()
                br.use {
                    // Lines are joined without separators, which leaves JSON content intact.
                    while ((br.readLine().also { line = it }) != null) {
                        sb.append(line)
                    }
                }
                val taskJson = sb.toString()
                val itemType = object :
                    TypeToken<Episode>() {

                }.type
                return Gson().fromJson(taskJson, itemType)
            } else {
                println("HTTP Request failed with response code $response")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on every exit path, including the successful return.
            urlConnection?.disconnect()
        }
        return null
    }

    // Listener
    override fun onPlaybackStateChanged(state: Int) {
        // Called for both the ExoPlayer and the CastPlayer, since init registers this Manager with
        // each.
        super.onPlaybackStateChanged(state)

        Log.i("state tag", "$state == $currentIndex")
        when (state) {
            // Only Episode entries advance when playback ends. An invalid currentIndex throws, the
            // exception is caught, and nothing happens.
            Player.STATE_ENDED -> {
                Log.i("player_state", "ended")
                try {
                    if (list[currentIndex] is Episode) {
                        if (activePlayer == exoPlayer) {
                            managerInterface.skipNext()
                        } else {
                            managerInterface.skipNextEventCast()
                        }


                    }
                } catch (_: Exception) {
                }
            }
            Player.STATE_READY -> {
                Log.i("player_state", "ready")
                // The saved subtitle choice is re-applied by matching the group id, with ':'
                // removed, against selectedTrackId, so "1:2" matches "12". Only text groups whose
                // first format has a language are considered, plus group 0. The last match wins.
                if (selectedTrackId.isNotEmpty()) {
                    // Tracks are always read from the ExoPlayer, whichever player reported READY.
                    if (!exoPlayer.currentTracks.isEmpty) {
                        val allGroups = ArrayList<Tracks.Group>()
                        for (index in 0 until exoPlayer.currentTracks.groups.size) {
                            allGroups.add(exoPlayer.currentTracks.groups[index])
                        }

                        val textGroups = ArrayList<Tracks.Group>()

                        for (trackGroup in allGroups) {
                            val format = trackGroup.mediaTrackGroup.getFormat(0)

                            if (trackGroup.type == C.TRACK_TYPE_TEXT && format.language != null)
                                textGroups.add(trackGroup)

                        }
                        val candidateGroups =
                            ArrayList<Tracks.Group>(textGroups)
                        candidateGroups.add(0, exoPlayer.currentTracks.groups[0])

                        for (trackGroup in candidateGroups) {
                            if (trackGroup.mediaTrackGroup.id.toString(
                                    )
                                    .replace(":", "") == selectedTrackId
                            ) {
                                mediaTrackGroup =
                                    trackGroup.mediaTrackGroup
                            }

                        }
                    }

                    if (mediaTrackGroup != null) {
                        val parametersBuilder =
                            activePlayer?.trackSelectionParameters!!.buildUpon()
                        // setOverrideForType replaces any existing text override, selecting track
                        // 0 of the matched group.
                        parametersBuilder.setOverrideForType(
                            TrackSelectionOverride(mediaTrackGroup!!, 0)
                        )
                        activePlayer?.trackSelectionParameters =
                            parametersBuilder.build()
                    }
                }

            }
            // When casting, an idle receiver on an Episode with a following entry advances by one.
            // isCast is cleared first so that selectItem loads the next entry instead of ending
            // the session. The call is not forced, so it falls under the 2 s debounce.
            Player.STATE_IDLE -> {
                if (currentIndex > -1) {
                    Log.i("player_state", "idle")
                    if ((currentIndex + 1) < list.size && list[currentIndex] is Episode && activePlayer == castPlayer) {
                        isCast = false
                        currentIndex += 1
                        selectItem()
                    }
                }
            }
        }

    }

    /**
     * This puts the fields back to their defaults (15 sp, as SubtitleStyleData) and applies them,
     * so a later setter with a former value applies it again.
     */
    fun resetSubtitleStyles() {
        // Each assignment goes through its setter, which reapplies the style only when that field
        // actually changed.
        textColor = "#FFFFFFFF"
        backgroundColor = "#FF000000"
        windowColor = "#00FFFFFF"
        edgeColor = "#00FFFFFF"
        edgeType = 0
        fontSize = 15f
        font = null
        // The explicit application below covers the case where every field already held its
        // default, when no setter ran at all.
        localPlayer.subtitleView?.setApplyEmbeddedFontSizes(false)
        localPlayer.subtitleView?.setApplyEmbeddedStyles(false)
        localPlayer.subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        localPlayer.subtitleView?.setBottomPaddingFraction(0.10F)
                val style: CaptionStyleCompat = CaptionStyleCompat(
                    Color.parseColor("#FFFFFFFF"),
                    Color.parseColor("#FF000000"),
                    Color.parseColor("#00FFFFFF"),
                    0, Color.parseColor("#00FFFFFF"),null
                )
        localPlayer.subtitleView?.setStyle(style)
    }


}
