/*
 * Plays a trailer in a dialog that ignores outside touches. onViewCreated wires the close button,
 * then passes the video id taken from the "url" argument to the YouTube player view once that view
 * reports ready. A nullable ExoPlayer is created and released with the lifecycle: through
 * onStart/onStop from API N, and through onResume/onPause below it. The inner YTExtractor turns
 * extraction results into a callback that takes two strings.
 */
package com.dorlezo.android.ui.screen.home.details

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import at.huber.youtubeExtractor.VideoMeta
import at.huber.youtubeExtractor.YouTubeExtractor
import at.huber.youtubeExtractor.YtFile
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.util.Util
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.dorlezo.android.databinding.DialogFragmentPlayerBinding

class TrailerDialogFragment : DialogFragment() {

    private var _binding: DialogFragmentPlayerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is then null.
     */
    private val binding get() = _binding!!

    /**
     * Null until initializePlayer runs and again after releasePlayer; each creation path checks
     * it, so no second instance is built while one is held.
     */
    private var player: ExoPlayer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = DialogFragmentPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        // This runs before onStart, so on the first pass setupMediaSource is the call that builds
        // the player.
        setupMediaSource()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * initialize dialog UI
     */
    private fun setupUI() {
            dialog?.setCanceledOnTouchOutside(false)
            binding.ivClose.setOnClickListener { dismiss() }
    }

    /**
     * setup media source with url to play
     */
    private fun setupMediaSource() {
        if (player == null) {
            initializePlayer()
        }
        val playUrl = arguments?.getString("url", "") ?: ""
        binding.youtubePlayerView.apply {
            addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    // Removing the watch-page prefix leaves only the id, e.g. a URL ending in
                    // watch?v=abc123 becomes abc123; a URL in any other form passes through
                    // unchanged.
                    val videoId = playUrl.replace("https://www.youtube.com/watch?v=", "")
                    youTubePlayer.loadVideo(videoId, 0f)
                }
            })
        }
    }

    /**
     * initialize player
     */
    private fun initializePlayer() {
        if (player == null) {
            player = ExoPlayer.Builder(requireContext()).build()
        }
    }

    /**
     * release player
     */
    private fun releasePlayer() {
        player?.release()
        player = null
    }

    override fun onStart() {
        super.onStart()
        // From API N the player lives between onStart and onStop; below N, the onResume/onPause
        // pair manages it instead.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        if (showsDialog) {
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        // Below API N this creates the player; on newer versions it only fills in a player that is
        // still null.
        if (Util.SDK_INT < Build.VERSION_CODES.N || player == null) {
            initializePlayer()
        }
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

    inner class YTExtractor(
        val context: Context,
        val callback: (url: String?, thumbnailUrl: String?) -> Unit,
    ) : YouTubeExtractor(context) {
        /**
         * A null file map reports two empty strings; otherwise the entry keyed 22 is looked up,
         * and a missing entry or missing metadata passes null for that value.
         */
        override fun onExtractionComplete(ytFiles: SparseArray<YtFile>?, vMeta: VideoMeta?) {
            if (ytFiles != null) {
                val downloadUrl = ytFiles[22]
                callback(downloadUrl?.url, vMeta?.mqImageUrl)
            } else {
                callback("", "")
            }
        }
    }
}
