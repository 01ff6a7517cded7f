/*
 * Asks the player view model to create a watch-history record for the details content, saves its
 * id to the "watch_history" preferences and decides where playback starts. A record with progress
 * above zero pauses the embedded player and passes duration and progress to the fragment's resume
 * dialog; otherwise the player's shared start position is reset to zero. Any exception, including
 * a missing record, is logged to Amplitude and Logcat instead of propagating.
 */
package com.dorlezo.android.ui.screen.home.details

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.amplitude.api.Amplitude
import com.google.gson.Gson
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.data.model.api.getProgress.GetProgress
import com.dorlezo.android.data.model.api.updateProgress.UpdateProgressRequest
import com.dorlezo.android.data.model.api.watchHistory.create.CreateWatchHistory
import com.dorlezo.android.ui.screen.home.player.PlayerView

public class ResumeProgressChecker(private val fragment: DetailsFragment, private val episode: Episode?) {

    public suspend fun run() {
        try {
            val request = UpdateProgressRequest()
            val content = fragment.originalContent
            var history: CreateWatchHistory? = null
            // Content that is not a movie, episode or show leaves history null.
            when (content) {
                is Movie -> {
                    request.type = "movie"
                    request.id = content.videoId
                    history = fragment.playerViewModel.createWatchHistory(request.id)
                }
                is Episode, is Show -> {
                    request.type = "episode"
                    if (episode != null) {
                        request.id = episode.id
                        history = fragment.playerViewModel.createWatchHistoryEpisode(request.id)
                    }
                }
            }

            if (history != null) {
                Log.i("watch history", Gson().toJson(history))
                val prefs: SharedPreferences =
                    fragment.requireActivity().getSharedPreferences("watch_history", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                // Stored as a Long, so readers of this key must use getLong.
                editor.putLong("watch_history_id", history.watchHistory.id.toLong())
                editor.apply()
            }

            // A missing history throws here and is reported by the catch below
            if (history?.watchHistory!!.progress > 0) {
                Log.i("progressData", Gson().toJson(history) + "id == " + request.id)
                fragment.pFrag.binding.playerView.player?.pause()
                fragment.showResumeConfirmationDialog(
                    GetProgress(history.watchHistory.duration.toString(),
                        history.watchHistory.progress.toString()))
            } else {
                PlayerView.startPosition = 0
            }
        } catch (e: Exception) {
            // A null message is concatenated as the text "null".
            Amplitude.getInstance().logEvent("DETAIL_FRAGMENT_198 == message ==" + e.message + " = localized message = " + e.localizedMessage)
            Log.i("api_exception", "could not fetch progress ${e.localizedMessage}")
        }
    }
}
