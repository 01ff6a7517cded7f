/*
 * Holds the player screen's state: the videos of the current content, whether playback should
 * start, the chosen stream quality, a resume position and the selected index. setVideos first
 * resets all of that state synchronously and then posts the new list: one item for a Movie, every
 * episode for a Show. Observers therefore see the empty list before the filled one. The remaining
 * suspend methods pass straight through to the repository for episodes, servers, progress and
 * watch history.
 */
package com.dorlezo.android.ui.screen.home.player

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.exoplayer2.C
import com.dorlezo.android.data.model.VideoInterface
import com.dorlezo.android.data.model.api.CommonContent
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.data.model.api.Streams
import com.dorlezo.android.data.model.api.getProgress.GetProgress
import com.dorlezo.android.data.model.api.server.ServerList
import com.dorlezo.android.data.model.api.updateProgress.UpdateProgress
import com.dorlezo.android.data.model.api.watchHistory.create.CreateWatchHistory
import com.dorlezo.android.data.repository.Repository

class PlayerViewModel(private val repository: Repository) : ViewModel() {

    val playWhenReady = MutableLiveData(false)

    /**
     * -1 means no content is loaded; setVideos(null) resets it to this, other content sets its id.
     */
    var id: Int = -1
        private set
    val videos =
        MutableLiveData<ArrayList<out VideoInterface>>(arrayListOf())

    /**
     * Stream quality chosen by the player; it starts at 1080 and setVideos does not reset it, so
     * it carries over between contents.
     */
    var quality: Streams.Quality = Streams.Quality.Q1080

    // Unset playback position
    var playbackPosition: Long = C.TIME_UNSET

    /**
     * -1 means no video in the list is selected yet; both paths of setVideos return to this value.
     */
    var currentIndex: MutableLiveData<Int> = MutableLiveData(-1)

    fun setVideos(content: CommonContent?) {
        if (content == null) {
            playWhenReady.value = false
            videos.value = arrayListOf()
            id = -1
            playbackPosition = C.TIME_UNSET
            // Posted here, unlike the set used for the non-null path, so the -1 reaches observers
            // only on a later main-thread pass.
            currentIndex.postValue(-1)
            return
        }

        playWhenReady.value = false
        videos.value = arrayListOf()
        id = content.id
        playbackPosition = C.TIME_UNSET

        // Set rather than posted, so a caller that picks the starting index right after reads -1,
        // not the index of the previous content.
        currentIndex.value = -1

        // Content that is neither a Movie nor a Show keeps the empty list set above, although its
        // id is still stored.
        when (content) {
            is Movie -> {
                // Posted after the synchronous empty value, so the single-movie list replaces it
                // later and does not race it.
                videos.postValue(arrayListOf(content))
            }

            is Show -> {
                videos.postValue(content.allEpisodes)
            }
        }
    }

    suspend fun getEpisode(id: Int) = repository.getEpisode(id)
    suspend fun getServerList() = repository.getServerList()
    suspend fun updateProgress(
        type: String,
        duration: Long,
        progress: Long,
        id: Int
    ) = repository.updateProgress(type, duration, progress, id)

    /**
     * The repository takes the id first and the type second, the reverse of this method's
     * parameter order.
     */
    suspend fun getProgress(type: String, id: Int) = repository.getProgress(id, type)
    suspend fun createWatchHistory(id: Int) = repository.createWatchHistory(id)
    suspend fun createWatchHistoryEpisode(id: Int) = repository.createWatchHistoryEpisode(id)
    /**
     * Overload with a Long id and no type string; it uses a separate repository call from the
     * typed version above.
     */
    suspend fun updateProgress(duration: Long, progress: Long, id: Long) =
        repository.updateProgress(duration, progress, id)
}
