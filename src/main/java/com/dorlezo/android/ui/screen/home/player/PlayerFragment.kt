/*
 * Plays video in a local player view and a cast control view, driven by a shared view model.
 * onCreateView builds the player, registers the view model observers and sets up Cast, and the
 * last of these creates the PlayerManager that owns the queue for both views. Media items from the
 * view model are added to that manager's queue, and the playWhenReady flag either starts queue
 * item 0 or empties the queue. From API 24 (N) the player and manager are released in onStop and
 * rebuilt in onStart, below it in onPause and onResume. Progress is saved before each release, and
 * each rebuild reuses the cast context found at view creation.
 */
package com.dorlezo.android.ui.screen.home.player

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorlezo.android.R
import com.dorlezo.android.databinding.FragmentPlayerBinding
import com.dorlezo.android.ui.screen.home.details.DetailsViewModel
import com.dorlezo.android.utils.DynamicSizeButton
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Registered as the listener of every PlayerManager it builds, so queue position and unsupported
 * track events come back to the two override methods below.
 */
class PlayerFragment : Fragment(), PlayerManager.Listener {

    /**
     * Obtained through Koin's viewModel delegate. It supplies the media item, streams, selected
     * quality, playWhenReady and fullscreen state used here.
     */
    private val viewModel: DetailsViewModel by viewModel()

    private lateinit var binding: FragmentPlayerBinding

    /**
     * Null before the first initializePlayer and after each releasePlayer; initializePlayer builds
     * a new one only when it finds null.
     */
    private var player: SimpleExoPlayer? = null
    private var mediaRouteButton : MediaRouteButton? = null
    private var mediaRouteButtonCast : MediaRouteButton? = null
    var btnMute: DynamicSizeButton? = null
    private var btnQuality: DynamicSizeButton? = null
    private var btnQualityCast: DynamicSizeButton? = null

    /**
     * Null between releasePlayer and the next initializePlayer, so every use goes through a safe
     * call.
     */
    private var playerManager: PlayerManager? = null
    /**
     * Stays null when Cast cannot start, and is then handed to PlayerManager as null.
     */
    private var castContext: CastContext? = null
    /**
     * Kept so onDestroyView can unregister the same instance that setupChromecast added.
     */
    private var castStateListener: CastStateListener? = null



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPlayerBinding.inflate(inflater, container, false)
        // Runs while onCreateView is still executing, so the fragment's view is still null, and
        // initializePlayer leaves manager creation to setupChromecast.
        setupUI()
        return binding.root
    }

    private fun setupUI() {
        initializePlayer()
        setupListeners()
        // Must stay last: it creates the PlayerManager that the observers registered above use
        // once the view lifecycle starts.
        setupChromecast()

    }



    private fun clearPlayer() {
        playerManager?.removeAllItems()
    }



    private fun setupListeners() {
        // LiveData delivers only after the view lifecycle is started, so by then setupChromecast
        // has created playerManager.
        viewModel.playWhenReady.observe(viewLifecycleOwner) { playWhenReady ->
            if (playWhenReady) {
                playerManager?.selectQueueItem(0)
            } else {
               clearPlayer()
            }
        }
        val clickListener = View.OnClickListener {
            showQualityDialog()
            Log.v("PlayerFragment","btnQuality")
        }
        // The same layout id is looked up in both the local player view and the cast control view,
        // and one click listener opens the quality dialog from either.
        btnQuality =binding.playerView.findViewById(R.id.lm_quality)
        btnQualityCast =binding.castControlView.findViewById(R.id.lm_quality)
        btnMute =binding.castControlView.findViewById(R.id.exo_mute)


        btnQuality?.setOnClickListener(clickListener)
        btnQualityCast?.setOnClickListener(clickListener)


        // The lambda reads playerManager when it is invoked, so it empties whichever manager
        // exists then, or does nothing while it is null.
        viewModel.clearPlayerCallback = {
            playerManager?.removeAllItems()
        }
    }

    private fun initializePlayer() {
        // Called from onCreateView and again from onStart or onResume. The null check makes a
        // repeat call only register the media item observer again.
        if (player == null) {
            player = SimpleExoPlayer.Builder(requireContext()).build()
            binding.playerView.setShowNextButton(true)
            binding.playerView.setShowPreviousButton(false)
            binding.playerView.setShowNextButton(false)

            // The boolean is ignored, so a fullscreen toggle in either direction opens
            // FullscreenPlayerActivity.
            binding.playerView.setControllerOnFullScreenModeChangedListener { _ ->
                startActivity(Intent(requireContext(), FullscreenPlayerActivity::class.java))
            }
            binding.playerView.setPlayer(player)
            // After releasePlayer the manager is built again around the new player. While the view
            // is being created (view still null), setupChromecast builds it with the cast context.
            if (view != null) playerManager = newPlayerManager()
        }
        // Runs on every call. LiveData ignores a second observe with the same observer and owner,
        // and after releasePlayer removed it, observing again redelivers the latest item so it is
        // queued on the new manager.
        viewModel.mediaItem.observe(viewLifecycleOwner, mediaItemObserver)
    }

    private fun releasePlayer() {
        playerManager?.release()
        playerManager = null
        player?.let {
            // Progress is saved before release(). The field is then cleared so the next
            // initializePlayer call builds a fresh instance, and a new manager with it.
            viewModel.saveCurrentProgress(it)
            it.release()
            player = null
        }
        // Paired with the observe at the end of initializePlayer.
        viewModel.mediaItem.removeObserver(mediaItemObserver)
    }


    /**
     * Held as one instance so releasePlayer can remove exactly the observer that initializePlayer
     * added.
     */
    private val mediaItemObserver =
        Observer<MediaItem?> { mediaItem ->
            // A null item (no stream for the quality) adds nothing.
            mediaItem?.let { playerManager?.addItem(it) }

            // Start playback
            if (viewModel.playWhenReady.value == true) {
                // Every delivery, even one with a null item, selects queue item 0 again while
                // playWhenReady is true.
                playerManager?.selectQueueItem(0)
            }
        }

    private fun saveProgress() {
        playerManager?.currentPlayer?.let { player ->
            if (player.playbackState != Player.STATE_ENDED) {
                val currentPosition = player.currentPosition
                val playWhenReady = player.playWhenReady
                val currentItemIndex = player.currentWindowIndex

            }
        }
    }




    override fun onQueuePositionChanged(previousIndex: Int, newIndex: Int) {

    }

    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        // On API 24 and above this runs only if player is null, because onStart has normally built
        // it already.
        if (Util.SDK_INT < Build.VERSION_CODES.N || player == null) {
            initializePlayer()
        }
        binding.playerView.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The shared cast context outlives this view; the listener added for it goes with it.
        castStateListener?.let { castContext?.removeCastStateListener(it) }
    }


    private fun showQualityDialog() {
        // Fetch the available streams
        val streams = viewModel.getAvailableStreams()

        // Map each quality to its toString representation
        val qualityOptions = streams.map { it.toString() }.toTypedArray()

        // With three streams and a selectedQuality not among them, indexOf gives -1 and row 0 is
        // preselected.
        val currentQualityIndex = streams.indexOf(viewModel.selectedQuality)
            .coerceAtLeast(0) // Ensure valid selection index

        // Choosing a row applies streams[which] at once through setQuality with the current
        // player, which may be null. The OK button only closes the dialog.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Video Quality")
            .setPositiveButton("OK") { dialog, _ ->

            }

            .setSingleChoiceItems(qualityOptions, currentQualityIndex) { _, which ->

                viewModel.setQuality(streams[which], player)

            }

            .show()
    }

    override fun onUnsupportedTrack(trackType: Int) {

    }

    companion object {
        const val PARAM_URL = "param_url"

        fun newInstance(): PlayerFragment {
            return PlayerFragment()
        }
    }




    /**
     * Chromecast Code
     */

    private fun setupChromecast() {
        Log.v("Chromecast Player","setupChromecast")


        // Both views carry a route button with the same id, and each is set up with the
        // application context.
        mediaRouteButton = binding.playerView.findViewById(R.id.media_route_button)
        mediaRouteButtonCast = binding.castControlView.findViewById(R.id.media_route_button)

        mediaRouteButton?.let {
            CastButtonFactory.setUpMediaRouteButton(requireActivity().applicationContext, it)
        }
        mediaRouteButtonCast?.let {
            CastButtonFactory.setUpMediaRouteButton(requireActivity().applicationContext, it)
        }

        // getSharedInstance throws when Cast cannot start, for example without Google Play
        // services. castContext then stays null and the manager plays locally only.
        try {
            castContext = CastContext.getSharedInstance(requireContext())
        } catch (e: Exception) {
            Log.v("Chromecast Player", "no cast context ${e.localizedMessage}")
        }

        // Both route buttons are shown in any cast state but no devices, or when no cast context
        // exists.
        if(castContext?.castState!=CastState.NO_DEVICES_AVAILABLE || castContext == null){
            mediaRouteButton?.visibility = View.VISIBLE
            mediaRouteButtonCast?.visibility = View.VISIBLE

        }

        // No devices hides both buttons, and any other state shows both again. Only the local button
        // is checked because the two always change together.
        castStateListener = CastStateListener { castState ->
            if (castState == CastState.NO_DEVICES_AVAILABLE)
            {
                mediaRouteButton?.visibility = View.GONE
                mediaRouteButtonCast?.visibility = View.GONE
            }
            else
            {
                // Checking for GONE first leaves visibility untouched when the buttons are already
                // shown.
                if (mediaRouteButton?.visibility == View.GONE) {
                    mediaRouteButton?.visibility = View.VISIBLE
                    mediaRouteButtonCast?.visibility   = View.VISIBLE
                }
            }
        }
        // Without a cast context nothing is registered, and the buttons keep the visibility set
        // above.
        castStateListener?.let { castContext?.addCastStateListener(it) }

        // The manager is first built here, on view creation. Later instances come from
        // initializePlayer after a release.
        playerManager = newPlayerManager()
    }

    /**
     * Reads binding and castContext at call time, so each rebuilt manager gets the cast context
     * found at view creation, or null if none was found.
     */
    private fun newPlayerManager() = PlayerManager(
        listener = this,
        localPlayerView = binding.playerView,
        castControlView = binding.castControlView,
        context = requireContext(),
        castContext = castContext
    )

    private fun toggleFullScreen() {

        val isFullscreen = (viewModel.fullscreen.value?:false)
        viewModel.fullscreen.postValue(!isFullscreen)
    }
}
