/*
 * Declares the backend endpoints for Retrofit, which builds the implementation at runtime from
 * these annotations. Most methods are suspend functions returning the raw Response, so a caller
 * such as BaseService.createCall can inspect the status and body itself. The few that return Call
 * must be executed or enqueued by the caller. Paths fixed in annotations may already hold query
 * text, to which @Query values are appended, while @Url methods take their target address from the
 * caller.
 */
package com.dorlezo.android.data.network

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
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.data.model.api.getProgress.GetProgress
import com.dorlezo.android.data.model.api.server.ServerList
import com.dorlezo.android.data.model.api.updateProgress.UpdateProgress
import com.dorlezo.android.data.model.api.watchHistory.create.CreateWatchHistory
import com.dorlezo.android.data.model.api.watchHistory.list.WatchHistoryResponse
import com.dorlezo.android.data.network.response.ContentListResponse
import com.dorlezo.android.data.network.response.MovieListResponse
import com.dorlezo.android.data.network.response.PostResponse
import com.dorlezo.android.data.network.response.ShowListResponse

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface Api {
    /**
     * A null accessKey drops the access-key parameter, since Retrofit omits null query values.
     */
    @GET("v1/auth/login-by-token")
    suspend fun auth(
        @Query("access-key") accessKey: String?
    ): Response<User>

    /**
     * Sends the credentials as form fields in the POST body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("v1/auth/login")
    suspend fun authByUname(
        @Field("username") username: String,
        @Field("password") password: String
    ): Response<User>

    @GET("v1/home")
    suspend fun getHome(): Response<ArrayList<HomeItem>>

    @GET("v1/movies/index")
    suspend fun getMovies(@Query("sort") sort: String, @Query("page") page: Int): Response<MovieListResponse>

    /**
     * Same path as getMovies but sends no sort parameter, only the page.
     */
    @GET("v1/movies/index")
    suspend fun getPopularMovies(@Query("page") page: Int): Response<MovieListResponse>

    @GET("v1/shows")
    suspend fun getShows(@Query("sort") sort: String, @Query("page") page: Int): Response<ShowListResponse>

    @GET("v1/episodes")
    suspend fun getEpisodes(@Query("sort") sort: String, @Query("page") page: Int): Response<ContentListResponse>

    @GET("v1/genres")
    suspend fun getGenres(): Response<ArrayList<Genre>>

    /**
     * Same path as getGenres, but the caller's expand value is sent and the body is parsed as
     * GenreRow rows rather than Genre.
     */
    @GET("v1/genres")
    suspend fun getGenreWithItems(@Query("expand") type: String): Response<ArrayList<GenreRow>>

    @GET("v1/user")
    suspend fun user(): Response<ArrayList<User>>

    /**
     * The fixed expand list stays in the path and Retrofit appends id, so id=5 gives
     * view?expand=subtitles,streams,suggestions&id=5.
     */
    @GET("v1/movies/view?expand=subtitles,streams,suggestions")
    suspend fun getMovie(@Query("id") id: Int): Response<Movie>

    @GET("v1/shows?expand=subtitles,streams,episodes,suggestions")
    suspend fun getShow(@Query("id") id: Int): Response<Show>

    @GET("v1/episodes?expand=subtitles,streams,episodes,suggestions")
    suspend fun getEpisode(@Query("id") id: Int): Response<Episode>

    @GET("v1/streaming-servers")
    suspend fun getServerList(): Response<ServerList>

    @DELETE("v1/user-notifications/delete")
    suspend fun deleteNotifications(@Query("id") id: Int): Response<Any>

    @GET("v1/user-payments")
    suspend fun payments(): Response<ArrayList<Payment>>

    @GET("v1/plans?filter[is_active]=1")
    suspend fun plans(): Response<ArrayList<Plan>>

    @GET("v1/user-notifications")
    suspend fun getNotifications(): Response<ArrayList<Notification>>

    @GET("v1/watch-history/get")
    suspend fun getProgress(
        @Query("id") id: Int,
        @Query("type") type: String
    ): Response<GetProgress>

    /**
     * Reads the movie view endpoint with a caller-chosen expand and maps the body to
     * CreateWatchHistory; the episode variant below does the same on episodes/view.
     */
    @GET("v1/movies/view")
    suspend fun createWatchHistory(
        @Query("id") id: Int,
        @Query("expand") expand: String
    ): Response<CreateWatchHistory>

    @GET("v1/episodes/view")
    suspend fun createWatchHistoryEpisode(
        @Query("id") id: Int,
        @Query("expand") expand: String
    ): Response<CreateWatchHistory>

    /**
     * Form fields carry duration and progress in the PUT body, while id travels in the query
     * string.
     */
    @FormUrlEncoded
    @PUT("v2/watch-history/update-progress")
    suspend fun updateProgress(
        @Field("duration") duration: Long,
        @Field("progress") progress: Long,
        @Query("id") id: Long
    ): Response<Any>

    /**
     * Overload of the method above: the caller supplies the target URL, and the media id goes in
     * the id_media form field, with an UpdateProgress body in reply.
     */
    @FormUrlEncoded
    @POST
    suspend fun updateProgress(
        @Url url: String,
        @Field("type") type: String,
        @Field("duration") duration: Long,
        @Field("progress") progress: Long,
        @Field("id_media") id: Int
    ): Response<UpdateProgress>


    @GET("v1/app-management/apk")
    suspend fun getLatestVersion(@Query("pageSize") pageSize: Int): Response<LatestVersion>

    /**
     * The search text goes under the bracketed filters[q] key; Retrofit URL-encodes both the key
     * and the value.
     */
    @GET("v1/movies")
    suspend fun searchMovies(
        @Query("filters[q]") query: String,
        @Query("page") page: Int
    ): Response<MovieListResponse>

    @GET("v1/shows")
    suspend fun searchShows(
        @Query("filters[q]") query: String,
        @Query("page") page: Int
    ): Response<ShowListResponse>

    /**
     * The caller provides the whole URL, and Retrofit only adds page to it.
     */
    @GET
    suspend fun getResults(
        @Url url: String,
        @Query("page") page: Int
    ): Response<ContentListResponse>

    /**
     * Not a suspend function: the returned Call does nothing until the caller executes or enqueues
     * it.
     */
    @GET
    fun getResultsNormal(
        @Url url: String,
        @Query("page") page: Int
    ): Call<MovieListResponse>

    @GET
    fun getResultEpisodes(
        @Url url: String,
        @Query("page") page: Int
    ): Call<ContentListResponse>


    /**
     * Posts an id form field to whatever URL the caller passes and maps the reply to PostResponse.
     */
    @FormUrlEncoded
    @POST
    suspend fun add(
        @Url url: String,
        @Field("id") id: Int
    ): Response<PostResponse>


    /**
     * Counterpart of add: id goes in the query string because this DELETE sends no form body.
     */
    @DELETE
    suspend fun delete(
        @Url url: String,
        @Query("id") id: Int
    ): Response<PostResponse>


    /**
     * The collection id and expand are fixed in the path; only page varies per call.
     */
    @GET("v1/collection?id=6&expand=movies")
    suspend fun getCollectionMovies(
        @Query("page") page: Int
    ): Response<Collection>

    /**
     * Returns a Call for one page; the response's meta tells the caller how many pages exist.
     */
    @GET("watch-history?expand=metadata")
    fun getWatchHistoryList(
        @Query("page") page: Int
    ): Call<WatchHistoryResponse>
}
