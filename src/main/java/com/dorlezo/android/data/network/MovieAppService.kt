/*
 * Wraps each endpoint of the injected Api in a suspend method that returns the outcome as a
 * Result. Every method takes the same two steps. First it logs its own source position at info
 * level under the tag "error", read from a newly created Throwable's stack trace. Then it hands
 * createCall, inherited from BaseService, a lambda that calls the matching Api method. Because a
 * lambda is passed rather than a value, the Api call runs only when createCall invokes it. The
 * methods share no state besides the api reference, so they can be called in any order.
 */
package com.dorlezo.android.data.network

import android.util.Log
import com.dorlezo.android.data.model.User
import com.dorlezo.android.data.model.api.Collection
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Genre
import com.dorlezo.android.data.model.api.GenreRow
import com.dorlezo.android.data.model.api.HomeItem
import com.dorlezo.android.data.model.api.LatestVersion
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Notification
import com.dorlezo.android.data.model.api.Payment
import com.dorlezo.android.data.model.api.Plan
import com.dorlezo.android.data.model.api.Result
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.data.model.api.getProgress.GetProgress
import com.dorlezo.android.data.model.api.server.ServerList
import com.dorlezo.android.data.model.api.updateProgress.UpdateProgress
import com.dorlezo.android.data.model.api.watchHistory.create.CreateWatchHistory
import com.dorlezo.android.data.network.response.ContentListResponse
import com.dorlezo.android.data.network.response.MovieListResponse
import com.dorlezo.android.data.network.response.PostResponse
import com.dorlezo.android.data.network.response.ShowListResponse

/**
 * Holds the Api that every request goes through; it is the only state and is fixed at
 * construction.
 */
class MovieAppService(
    private val api: Api,
) :
    BaseService() {

    suspend fun auth(accessKey: String): Result<User> {
        // stackTrace[0] is the frame where the Throwable was built, so the logged value points
        // into auth itself rather than into its caller; the same pattern repeats in every method
        // below.
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        // Authenticates with a single access key, and the User comes back wrapped in whatever
        // Result createCall builds.
        return createCall(
            { api.auth(accessKey) }
        )
    }

    suspend fun authByUname(username: String, password: String): Result<User> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        // The credential-pair form of auth; both strings go to api.authByUname unchanged and in
        // the same order.
        return createCall(
            { api.authByUname(username, password) }
        )
    }

    suspend fun user(): Result<ArrayList<User>> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall(
            { api.user() }
        )
    }

    suspend fun plans(): Result<ArrayList<Plan>> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall(
            { api.plans() }
        )
    }

    suspend fun payments(): Result<ArrayList<Payment>> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall(
            { api.payments() }
        )
    }

    suspend fun fetchNotifications(): Result<ArrayList<Notification>> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.getNotifications() })
    }

    suspend fun deleteNotifications(id: Int) {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        // The Result from createCall is not returned, so this method gives back Unit and callers
        // cannot tell success from failure.
        createCall({ api.deleteNotifications(id) })
    }
    suspend fun add(url: String, id: Int): Result<PostResponse> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        // url and id pass through as given, so the caller chooses the target; delete below has the
        // same shape and return type.
        return createCall({ api.add(url, id) })
    }

    suspend fun delete(url: String, id: Int): Result<PostResponse> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.delete(url, id) })
    }

    suspend fun fetchHome(): Result<ArrayList<HomeItem>> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.getHome() })
    }

    suspend fun fetchMovie(id: Int): Result<Movie> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.getMovie(id) })
    }

    suspend fun fetchShow(id: Int): Result<Show> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.getShow(id) })
    }

    suspend fun fetchEpisode(id: Int): Result<Episode> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.getEpisode(id) })
    }
    suspend fun fetchGenres(): Result<ArrayList<Genre>> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.getGenres() })
    }

    suspend fun fetchGenreWithItems(type: String): Result<ArrayList<GenreRow>> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.getGenreWithItems(type) })
    }

    suspend fun searchMovies(query: String, page: Int): Result<MovieListResponse> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        // page is forwarded as is; searchShows below is the same except that its result is a
        // ShowListResponse.
        return createCall({ api.searchMovies(query, page) })
    }

    suspend fun searchShows(query: String, page: Int): Result<ShowListResponse> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.searchShows(query, page) })
    }

    suspend fun fetchPopularMovies(page: Int): Result<MovieListResponse> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.getPopularMovies(page) })
    }

    suspend fun fetchCollectionMovies(page: Int): Result<Collection> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        // Although it takes a page, this method's result is a single Collection rather than a list
        // response.
        return createCall({ api.getCollectionMovies(page) })
    }

    //Movies List
    suspend fun getMovies(sort: String, direction: String, page: Int): Result<MovieListResponse> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.getMovies(sort, page) })
    }

    //Shows List
    suspend fun getShows(sort: String, page: Int): Result<ShowListResponse> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        // Shows and episodes take the same sort and page pair, but getEpisodes returns a
        // ContentListResponse rather than a show list.
        return createCall({ api.getShows(sort, page) })
    }

    //Episodes List
    suspend fun getEpisodes(sort: String, page: Int): Result<ContentListResponse> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.getEpisodes(sort, page) })
    }

    //Results List from a custom url
    suspend fun getResults(customUrl: String, page: Int): Result<ContentListResponse> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        // customUrl is handed to the Api as is, so the caller picks the listing endpoint while
        // this method only adds the page.
        return createCall({ api.getResults(customUrl, page) })
    }

    //latest Version Code
    suspend fun getLatestVersion(pageSize: Int): Result<LatestVersion> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        // pageSize is the only value forwarded.
        return createCall({ api.getLatestVersion(pageSize) })
    }

    //server list
    suspend fun getServerList(): Result<ServerList> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.getServerList() })
    }

    suspend fun updateProgress(
        type: String,
        duration: Long,
        progress: Long,
        id: Int,
    ): Result<UpdateProgress> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        // The fixed path "watch-history/store" goes first, ahead of the caller's values, so this
        // overload always targets that route; type, duration, progress and id follow in that
        // order.
        return createCall({
            api.updateProgress(
                "watch-history/store",
                type,
                duration,
                progress,
                id
            )
        })
    }

    /**
     * Kotlin tells the two updateProgress overloads apart by their parameters. This one has no
     * type and takes id as a Long, so a call with a type and an Int id resolves to the overload
     * above. Its Result is typed Any, which leaves the caller to cast the payload.
     */
    suspend fun updateProgress(
        duration: Long,
        progress: Long,
        id: Long
    ): Result<Any> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        return createCall({ api.updateProgress(duration, progress, id) })
    }

    suspend fun getProgress(
        id: Int,
        type: String,
    ): Result<GetProgress> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        // Here id comes before type, the reverse of their order in the first updateProgress.
        return createCall({ api.getProgress(id, type) })
    }

    suspend fun createWatchHistory(id: Int): Result<CreateWatchHistory> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        // Passes the fixed expand value "watch-history" with the id.
        return createCall({ api.createWatchHistory(id, "watch-history") })
    }

    suspend fun createWatchHistoryEpisode(id: Int): Result<CreateWatchHistory> {
        Log.i("error", Throwable().stackTrace[0].lineNumber.toString())
        // Uses the same "watch-history" expand as createWatchHistory but a separate Api method for
        // episodes.
        return createCall({ api.createWatchHistoryEpisode(id, "watch-history")})
    }

}
