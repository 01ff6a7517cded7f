package com.dorlezo.android.ui.screen.home.player

import android.content.Context
import android.view.View

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.gms.cast.framework.CastContext

/**
 * Queue of MediaItems for the stand-alone PlayerFragment. The queue plays on the local player, or
 * on a CastPlayer while a Cast session is available; switching carries the queue, the item and
 * the position over. The local player is the one the fragment already set on localPlayerView
 * (one is built when there is none), so the fragment keeps reading positions from it.
 */
class PlayerManager(
    private val listener: Listener,
    private val localPlayerView: StyledPlayerView,
    private val castControlView: StyledPlayerControlView,
    context: Context,
    castContext: CastContext?
) : Player.Listener, SessionAvailabilityListener {

    interface Listener {
        /** The playing queue index changed; C.INDEX_UNSET means nothing plays. */
        fun onQueuePositionChanged(previousIndex: Int, newIndex: Int)

        /** The local player cannot play any track of the given C.TRACK_TYPE_*. */
        fun onUnsupportedTrack(trackType: Int)
    }

    private val ownsLocalPlayer = localPlayerView.player == null
    private val localPlayer: Player = localPlayerView.player ?: ExoPlayer.Builder(context).build()
    private val castPlayer: CastPlayer? = castContext?.let { CastPlayer(it) }
    private val mediaQueue = ArrayList<MediaItem>()
    private var lastSeenTracks: Tracks = Tracks.EMPTY
    private var currentItemIndex = C.INDEX_UNSET

    /** The player the queue is on: the local one or the CastPlayer. */
    var currentPlayer: Player? = null
        private set

    init {
        localPlayer.addListener(this)
        localPlayerView.player = localPlayer
        castPlayer?.addListener(this)
        castPlayer?.setSessionAvailabilityListener(this)
        castControlView.player = castPlayer
        setCurrentPlayer(if (castPlayer?.isCastSessionAvailable == true) castPlayer else localPlayer)
    }

    /** Appends the item to the queue; it plays once selected. */
    fun addItem(item: MediaItem) {
        mediaQueue.add(item)
        currentPlayer?.addMediaItem(item)
    }

    /** Starts the queue item at itemIndex from its beginning. */
    fun selectQueueItem(itemIndex: Int) {
        setCurrentItem(itemIndex)
    }

    fun removeAllItems() {
        mediaQueue.clear()
        currentPlayer?.clearMediaItems()
        maybeSetCurrentItemAndNotify(C.INDEX_UNSET)
    }

    /** Ends both players' use; the local player is released only if it was built here. */
    fun release() {
        currentItemIndex = C.INDEX_UNSET
        mediaQueue.clear()
        localPlayer.removeListener(this)
        castPlayer?.setSessionAvailabilityListener(null)
        castPlayer?.release()
        localPlayerView.player = null
        castControlView.player = null
        if (ownsLocalPlayer) localPlayer.release()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        updateCurrentItemIndex()
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        updateCurrentItemIndex()
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        updateCurrentItemIndex()
    }

    override fun onTracksChanged(tracks: Tracks) {
        if (currentPlayer !== localPlayer || tracks == lastSeenTracks) return
        if (tracks.containsType(C.TRACK_TYPE_VIDEO) && !tracks.isTypeSupported(C.TRACK_TYPE_VIDEO, true)) {
            listener.onUnsupportedTrack(C.TRACK_TYPE_VIDEO)
        }
        if (tracks.containsType(C.TRACK_TYPE_AUDIO) && !tracks.isTypeSupported(C.TRACK_TYPE_AUDIO, true)) {
            listener.onUnsupportedTrack(C.TRACK_TYPE_AUDIO)
        }
        lastSeenTracks = tracks
    }

    override fun onCastSessionAvailable() {
        castPlayer?.let { setCurrentPlayer(it) }
    }

    override fun onCastSessionUnavailable() {
        setCurrentPlayer(localPlayer)
    }

    private fun updateCurrentItemIndex() {
        val player = currentPlayer ?: return
        val playbackState = player.playbackState
        maybeSetCurrentItemAndNotify(
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED)
                player.currentMediaItemIndex
            else C.INDEX_UNSET
        )
    }

    private fun setCurrentPlayer(newPlayer: Player) {
        if (currentPlayer === newPlayer) return

        if (newPlayer === localPlayer) {
            localPlayerView.visibility = View.VISIBLE
            castControlView.hide()
        } else {
            localPlayerView.visibility = View.GONE
            castControlView.show()
        }

        // The item and position of the outgoing player carry over, unless it had ended.
        var playbackPositionMs = C.TIME_UNSET
        var itemIndex = C.INDEX_UNSET
        var playWhenReady = false
        currentPlayer?.let { previous ->
            if (previous.playbackState != Player.STATE_ENDED) {
                playbackPositionMs = previous.currentPosition
                playWhenReady = previous.playWhenReady
                itemIndex = previous.currentMediaItemIndex
                if (itemIndex != currentItemIndex) {
                    playbackPositionMs = C.TIME_UNSET
                    itemIndex = currentItemIndex
                }
            }
            previous.stop()
            previous.clearMediaItems()
        }

        currentPlayer = newPlayer
        if (mediaQueue.isNotEmpty()) {
            newPlayer.setMediaItems(mediaQueue, maxOf(itemIndex, 0), playbackPositionMs)
        }
        newPlayer.playWhenReady = playWhenReady
        newPlayer.prepare()
    }

    private fun setCurrentItem(itemIndex: Int) {
        val player = currentPlayer ?: return
        if (itemIndex < 0 || itemIndex >= mediaQueue.size) return
        maybeSetCurrentItemAndNotify(itemIndex)
        // A receiver clears its timeline after the last item ends, so the queue is handed over
        // again whenever the player's timeline does not match it.
        if (player.currentTimeline.windowCount != mediaQueue.size) {
            player.setMediaItems(mediaQueue, itemIndex, C.TIME_UNSET)
        } else {
            player.seekTo(itemIndex, C.TIME_UNSET)
        }
        player.playWhenReady = true
        player.prepare()
    }

    private fun maybeSetCurrentItemAndNotify(itemIndex: Int) {
        if (currentItemIndex != itemIndex) {
            val oldIndex = currentItemIndex
            currentItemIndex = itemIndex
            listener.onQueuePositionChanged(oldIndex, itemIndex)
        }
    }
}
