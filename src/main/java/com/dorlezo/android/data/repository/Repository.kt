/*
 * Turns calls on MovieAppService into plain return values by unwrapping each Result. Most methods
 * throw the error carried by a failed Result, while user, plans and payments fall back to null or
 * an empty list instead. The genre list is kept in memory after it is fetched, and a few public
 * mutable fields hold filter settings for whoever shares this instance. getGridStream is the one
 * non-suspending entry point and builds a paging Flow on top of GridPagingSource.
 */
package com.dorlezo.android.data.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.dorlezo.android.data.model.Quality
import com.dorlezo.android.data.model.User
import com.dorlezo.android.data.model.api.Collection
import com.dorlezo.android.data.model.api.Content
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
import com.dorlezo.android.data.network.MovieAppService
import com.dorlezo.android.data.network.response.MovieListResponse
import com.dorlezo.android.data.network.response.PostResponse
import com.dorlezo.android.data.network.response.ShowListResponse
import com.dorlezo.android.data.repository.paged.GridPagingSource
import com.dorlezo.android.ui.screen.home.grid.GridType

import java.util.Calendar

import kotlinx.coroutines.flow.Flow

class Repository(private val service: MovieAppService) {

    /**
     * In-memory genre cache, null until the first successful fetch; an empty list stored here
     * still counts as not cached, so getGenres goes to the network again.
     */
    private var genresList: ArrayList<Genre>? = null

    var filterUrl: String = ""
    var filterType: String = "movies"
    var quality: Quality = Quality.ALL

    var yearMin: Number = MIN_YEAR
    /**
     * Captured once when the repository is constructed, from the device's default calendar and
     * time zone, so it stays at that year for the life of this instance.
     */
    var yearMax: Number = Calendar.getInstance().get(Calendar.YEAR)


    var rating: Float = 7f

    companion object {
        const val MIN_YEAR = 1900
    }

    /**
     * A failed Result is rethrown as its own error rather than wrapped, so callers must catch
     * whatever the service put there.
     */
    suspend fun auth(accessKey: String): User {
        return when (val res = service.auth(accessKey)) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }
    }

    /**
     * Same contract as auth, but the credentials go to authByUname.
     */
    suspend fun authByUsername(username: String,password: String): User {
        return when (val res = service.authByUname(username, password)) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }
    }

    /**
     * The service returns a list and only its first entry is used, so an empty list and a failed
     * request both come back as null and cannot be told apart.
     */
    suspend fun user(): User? {
        return when (val res = service.user()) {
            is Result.Success -> res.data.firstOrNull()
            is Result.Error -> null
        }
    }

    /**
     * Errors are swallowed here: a failed request looks the same as having no plans.
     */
    suspend fun plans(): ArrayList<Plan> {
        return when (val res = service.plans()) {
            is Result.Success -> res.data
            is Result.Error -> arrayListOf()
        }
    }

    /**
     * Like plans, a failure is reported as an empty list instead of an exception.
     */
    suspend fun payments(): ArrayList<Payment> {
        return when (val res = service.payments()) {
            is Result.Success -> res.data
            is Result.Error -> arrayListOf()
        }
    }

    suspend fun getNotifications(): ArrayList<Notification> {

        return when (val res = service.fetchNotifications()) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }

    }

    /**
     * The value returned by the service is discarded, so callers get no success or failure signal
     * from this method.
     */
    suspend fun deleteNotifications(id:Int) {

        service.deleteNotifications(id)

    }

    /**
     * Only the success flag of the response data is returned; url and id are passed to the service
     * unchanged.
     */
    suspend fun add(url: String, id: Int): Boolean {

        return when (val res = service.add(url, id)) {
            is Result.Success -> res.data.success
            is Result.Error -> throw res.error
        }

    }

    /**
     * Counterpart of add with the same result handling: success flag on success, thrown error on
     * failure.
     */
    suspend fun delete(url: String, id: Int): Boolean {
        return when (val res = service.delete(url, id)) {
            is Result.Success -> res.data.success
            is Result.Error -> throw res.error
        }

    }

    suspend fun getHome(): ArrayList<HomeItem> {
        return when (val res = service.fetchHome()) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }

    }

    suspend fun getMovie(id: Int): Movie {
        return when (val res = service.fetchMovie(id)) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }
    }

    suspend fun getShow(id: Int): Show {
        return when (val res = service.fetchShow(id)) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }

    }

    suspend fun getEpisode(id: Int): Episode {

        return when (val res = service.fetchEpisode(id)) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }

    }

    suspend fun getGenres(): ArrayList<Genre> {
        // genres are cached after the first successful fetch
        if (!genresList.isNullOrEmpty()) return genresList!!
        // Example: a first call stores a list of three genres and later calls return it with no
        // request, but if the server returns zero genres, every call keeps fetching.
        return when (val res = service.fetchGenres()) {
            is Result.Success -> {
                // Assigned before returning so the next call sees the cache filled.
                genresList = res.data
                genresList!!
            }

            is Result.Error -> throw res.error
        }

    }

    suspend fun getGenreWithItems(type: String): ArrayList<GenreRow> {
        return when (val res = service.fetchGenreWithItems(type)) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }
    }


    //search movies
    suspend fun searchMovies(query: String, page : Int=1): MovieListResponse {
        // page defaults to 1, so a bare query asks for the first page of results.
        return when(val res = service.searchMovies(query, page)){
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }
    }

    // search shows
    suspend fun searchShows(query: String, page : Int=1): ShowListResponse {
        // Same paging default and error rule as searchMovies, but for shows.
        return when(val res = service.searchShows(query, page)){
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }
    }

    /**
     * The caller picks the page; nothing here tracks which pages have been loaded.
     */
    suspend fun getPopularMovies(page: Int): MovieListResponse {

        return when (val res = service.fetchPopularMovies(page)) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }
    }


    //get collection
    suspend fun getCollectionMovies(page: Int): Collection {
         return when (val res = service.fetchCollectionMovies(page)) {
             is Result.Success -> res.data
             is Result.Error -> throw res.error
         }

    }

    /**
     * get latest version from the server
     */
    suspend fun getLatestVersion(pageSize: Int):LatestVersion{
        // pageSize is forwarded unchanged to the service call.
        return when(val res = service.getLatestVersion(pageSize)){
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }
    }

    /**
     * get server list
     */
    suspend fun getServerList():ServerList{
        return when (val res = service.getServerList()){
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }
    }


    /**
     * This overload sends a content type and an Int id and returns a typed UpdateProgress.
     */
    suspend fun updateProgress(type: String, duration: Long, progress: Long, id: Int): UpdateProgress {
        return when (val res = service.updateProgress(type, duration, progress, id)) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }
    }

    /**
     * This overload takes a Long id and no type, and hands back the service's data untyped as
     * Any?.
     */
    suspend fun updateProgress(duration: Long, progress: Long, id: Long): Any? {

        return when (val res = service.updateProgress(duration, progress, id)) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }

    }

    /**
     * Argument order here is id then type, the reverse of the updateProgress overload that takes a
     * type.
     */
    suspend fun getProgress(id: Int, type: String): GetProgress {
        return when (val res = service.getProgress(id, type)) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }
    }

    suspend fun createWatchHistory(id: Int): CreateWatchHistory {
        return when (val res = service.createWatchHistory(id)) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }
    }

    /**
     * Same as createWatchHistory but sent through the service's episode call.
     */
    suspend fun createWatchHistoryEpisode(id: Int): CreateWatchHistory {

        return when (val res = service.createWatchHistoryEpisode(id)) {
            is Result.Success -> res.data
            is Result.Error -> throw res.error
        }

    }

    /**
     * Each call builds a new Pager, so callers that need to keep loaded pages across collections
     * must reuse the returned Flow. The factory lambda creates a fresh GridPagingSource with the
     * same arguments whenever Paging invalidates the old one, because a PagingSource cannot be
     * reused after invalidation. initialLoadSize is 5 against a pageSize of 20, and
     * prefetchDistance is 20. After the first 5 items arrive, the user is already within 20 items
     * of the end, so the next page is requested right away.
     */
    fun getGridStream(type: GridType, sort: String = "", customUrl: String = ""): Flow<PagingData<Content>> {
        return Pager(
            config = PagingConfig(
                pageSize = 20, // 20 items per page
                prefetchDistance = 20,
                enablePlaceholders = true,
                initialLoadSize = 5
            ),
            pagingSourceFactory = {
                GridPagingSource(service, type, sort, customUrl)
            }
        ).flow
    }
}
