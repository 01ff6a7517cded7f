/*
 * Creates a watch-history record for the details content through the player view model, puts the
 * id used into the shared IntRef and the record into the fragment's createdWatchHistory, then
 * saves the record id to the "watch_history" preferences. A show or episode with no resolvable
 * episode returns before anything is stored.
 */
package com.dorlezo.android.ui.screen.home.details

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Show
import kotlin.jvm.internal.Ref

class WatchHistoryCreator(private val fragment: DetailsFragment, private val id: Ref.IntRef) {

    suspend fun run() {
        val content = fragment.originalContent
        when (content) {
            is Movie -> {
                // Writing into the IntRef lets any holder of the same reference see the id.
                id.element = content.videoId
                fragment.createdWatchHistory = fragment.playerViewModel.createWatchHistory(id.element)
            }
            is Episode, is Show -> {
                // episodes/view takes the episode picked in the details (an opened episode until the
                // picker is filled), not the show; a show with no episode picked has none to record.
                id.element = ((fragment.binding.spinnerEpisode.selectedItem ?: content) as? Episode ?: return).id
                fragment.createdWatchHistory = fragment.playerViewModel.createWatchHistoryEpisode(id.element)
            }
            else -> {}
        }

        Log.i("watch history", Gson().toJson(fragment.createdWatchHistory))
        val prefs: SharedPreferences =
            fragment.requireActivity().getSharedPreferences("watch_history", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putLong("watch_history_id", fragment.createdWatchHistory!!.watchHistory.id.toLong())
        editor.apply()
    }
}
