/*
 * Tests the data layer mostly without screens. It checks how ContentDeserializer picks a Content
 * subclass from JSON, how MovieAppService turns HTTP status codes into Result values, and how the
 * paging sources derive their keys from the server's meta. It also covers helpers for comparing,
 * serializing, formatting, sizing and dates. Several tests take live objects from the app graph
 * through koin(), so their page counts, totals and user data come from the server's seed rather
 * than from this file. The last test shows that signIn reloads that graph, so objects fetched
 * before it are replaced afterwards.
 */
package com.dorlezo.android.data

import android.widget.TextView
import androidx.paging.PagingSource
import com.dorlezo.android.AppTestBase
import com.dorlezo.android.data.model.User
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Plan
import com.dorlezo.android.data.model.api.Result
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.data.network.Api
import com.dorlezo.android.data.network.MovieAppService
import com.dorlezo.android.data.network.exceptions.ConflictException
import com.dorlezo.android.data.network.exceptions.NotFoundException
import com.dorlezo.android.data.network.exceptions.UnAuthorizedException
import com.dorlezo.android.data.network.exceptions.UnKnownException
import com.dorlezo.android.data.network.response.ContentDeserializer
import com.dorlezo.android.data.network.response.ContentListResponse
import com.dorlezo.android.data.repository.Repository
import com.dorlezo.android.data.repository.paged.GridPagingSource
import com.dorlezo.android.data.repository.paged.MoviePagingSource
import com.dorlezo.android.ui.screen.home.grid.GridType
import com.dorlezo.android.utils.ContentComparator
import com.dorlezo.android.utils.extensions.setSize
import com.dorlezo.android.utils.extensions.toDateString
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import retrofit2.Response
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.reflect.Proxy
import java.util.Locale

class DataLayerTest : AppTestBase() {

    @Test
    fun contentDeserializerPicksTheClassByTypeThenByIdFields() {
        // the Gson the app's Retrofit uses (NetworkModule.retrofit)
        val gson = GsonBuilder().registerTypeAdapter(Content::class.java, ContentDeserializer()).create()
        // The JSON mixes explicit "type" values, an unknown type, items with only id fields and
        // one item with neither; each index below checks one rule of the deserializer's choice.
        val items = gson.fromJson(
            """{"items":[{"type":"movie","id_movie":1},{"type":"show","id_show":2},
               {"type":"episode","episode":3,"id":30},{"type":"trailer","id_movie":4},
               {"episode":5,"id_show":6,"id":50},{"id_shows":7},{"title":"plain"}]}""",
            ContentListResponse::class.java
        ).items
        assertEquals(1, (items[0] as Movie).idMovie)
        assertEquals(2, (items[1] as Show).idShow)
        // For an episode the videoId is read from "id" (30), not from the "episode" number (3).
        assertEquals(30, (items[2] as Episode).videoId)
        assertEquals(4, (items[3] as Movie).idMovie) // unknown type -> id fields
        // Item 4 has both "episode" and "id_show"; getting an Episode with videoId 50 shows that
        // the "episode" field is checked first.
        assertEquals(50, (items[4] as Episode).videoId) // "episode" before "id_show"
        // A lone "id_shows" field is enough to produce a Show.
        assertTrue(items[5] is Show)
        // With no type and no id field, the base Content class itself is built rather than a
        // subclass, and plain fields such as title are still filled.
        assertEquals(Content::class.java, items[6].javaClass)
        assertEquals("plain", items[6].title)
    }

    @Test
    fun baseServiceMapsStatusCodes() {
        // Every call on the proxy Api returns the given Response whatever method was called, so
        // user() sees exactly that response and no network is involved.
        fun callWith(response: Response<*>): Result<ArrayList<User>> {
            val api = Proxy.newProxyInstance(Api::class.java.classLoader, arrayOf(Api::class.java)) { _, _, _ ->
                response
            } as Api
            return runBlocking { MovieAppService(api).user() }
        }
        // Builds an error Response with the given status and a small JSON body, and unwraps the
        // Result.Error that the service returns for it.
        fun errorOf(code: Int) =
            (callWith(Response.error<Any>(code, "{}".toResponseBody("application/json".toMediaType()))) as Result.Error).error

        val ok = callWith(Response.success(arrayListOf(User(token = "t")))) as Result.Success
        assertEquals("t", ok.data[0].token)
        // 401, 404 and 409 each map to their own exception; any other failure, such as 500 or 400
        // below, falls back to UnKnownException.
        assertTrue(errorOf(401) is UnAuthorizedException)
        assertTrue(errorOf(404) is NotFoundException)
        assertTrue(errorOf(409) is ConflictException)
        assertTrue(errorOf(500) is UnKnownException)
        assertTrue(errorOf(400) is UnKnownException)
        // a 2xx without a body has no data of the asked type
        assertTrue((callWith(Response.success<ArrayList<User>>(null)) as Result.Error).error is UnKnownException)
        // a caller cancelled while its request to the stand-in is in flight stops, with no error result
        var cancelled: Result<*>? = null
        runBlocking {
            // UNDISPATCHED runs the child at once, up to its first suspension in the real request,
            // so cancelAndJoin cancels it mid-flight.
            launch(start = CoroutineStart.UNDISPATCHED) { cancelled = koin<MovieAppService>().user() }.cancelAndJoin()
        }
        // Because cancelled stays null, user() never handed back a Result, not even an error.
        assertNull(cancelled)
    }

    @Test
    fun contentComparatorSeesANewTitleOrPosterOfTheSameItem() {
        assertTrue(ContentComparator.areContentsTheSame(Movie(idMovie = 1, title = "A"), Movie(idMovie = 1, title = "A")))
        assertFalse(ContentComparator.areContentsTheSame(Movie(idMovie = 1, title = "A"), Movie(idMovie = 1, title = "B")))
        assertFalse(ContentComparator.areContentsTheSame(Show(idShow = 2, poster = "a"), Show(idShow = 2, poster = "b")))
    }

    @Test
    fun gridPagingSourceKeysFollowTheServerMeta() = runBlocking {
        // Page counts are read from the server here instead of being fixed in the test, so the
        // expected keys follow the seed.
        val service = koin<MovieAppService>()
        val meta = (service.getMovies("title", "", 1) as Result.Success).data.meta
        val pageCount = meta.pageCount!!
        assertTrue("seed should give more than one page of movies", pageCount > 1)
        val source = GridPagingSource(service, GridType.MOVIES, "title")

        // A Refresh with a null key is treated as page 1, so there is no previous key and the next
        // key is 2.
        val first = source.load(PagingSource.LoadParams.Refresh(null, 5, false)) as PagingSource.LoadResult.Page
        assertNull(first.prevKey)
        assertEquals(2, first.nextKey)
        assertTrue(first.data.isNotEmpty() && first.data.all { it is Movie })
        // totalLiveData is shared companion state set as a side effect of loading, so the check
        // polls until it equals the server's totalCount.
        assertTrue(waitFor { GridPagingSource.totalLiveData.value == meta.totalCount })

        // Appending the last page gives pageCount - 1 as prevKey and no nextKey; with 2 pages, for
        // example, the keys are 1 and null.
        val last = source.load(PagingSource.LoadParams.Append(pageCount, 20, false)) as PagingSource.LoadResult.Page
        assertEquals(pageCount - 1, last.prevKey)
        assertNull(last.nextKey)
        // the popular movies source stops at the last page too, not at the item count
        val popular = MoviePagingSource(koin()).load(PagingSource.LoadParams.Append(pageCount, 20, false))
        assertNull((popular as PagingSource.LoadResult.Page).nextKey)
    }

    @Test
    fun showSeasonsWorkAfterTheShowIsSerialized() {
        // Round-trips a Show with one season-1 episode through Java serialization; seasons are
        // derived from episodes, so they must still be derivable on the copy that is read back.
        val bytes = ByteArrayOutputStream().also { out ->
            ObjectOutputStream(out).use { it.writeObject(Show(episodes = arrayListOf(Episode(season = 1, episode = 1)))) }
        }.toByteArray()
        val show = ObjectInputStream(ByteArrayInputStream(bytes)).readObject() as Show
        assertEquals(listOf(1), show.seasons.map { it.id })
        assertEquals(1, show.getEpisodesOfSeason(1).size)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun setSizeScalesTheTextOnce() {
        val view = TextView(app)
        // 10 sp at xhdpi's 2 px per sp is 20 px; scaling twice would give 40, which the 0.01 delta
        // rejects.
        view.setSize(10)
        assertEquals(20f, view.textSize, 0.01f) // xhdpi: 2 px per sp
    }

    @Test
    fun toDateStringGivesNoTextForADateWithoutTime() {
        // A full "yyyy-MM-dd HH:mm:ss" string becomes day.month.year; a bare date gives an empty
        // string rather than a partial result.
        assertEquals("05.01.2024", "2024-01-05 10:20:30".toDateString())
        assertEquals("", "2024-01-05".toDateString())
    }

    @Test
    fun formatGivesFixedDecimalsWithADotInAnyLocale() {
        val saved = Locale.getDefault()
        // The German locale writes decimals with a comma, so it exposes any locale-dependent
        // formatting.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("7.5", Content(imdbRating = 7.5).rating)
            assertEquals("8.0", Content(imdbRating = 8.0).rating)
            // 4.99 a month for 3 months is 14.97, written with the dollar sign in front and two
            // decimals.
            assertEquals("$14.97", Plan(priceUsd = 4.99, monthCount = 3).getPriceFormatted())
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests running in the
            // German locale.
            Locale.setDefault(saved)
        }
    }

    @Test
    fun signInTokenReachesTheAuthorizationHeader() = runBlocking {
        // Before signIn the injected User has no token, so no Authorization header is sent and the
        // repository's user() returns null.
        assertEquals("", koin<User>().bearerToken)
        assertNull(koin<Repository>().user()) // no header -> 401 -> null

        val token = signIn("bob", "bob-pass")
        assertTrue(token.isNotEmpty())
        // Koin modules were reloaded: the new User feeds NetworkModule's header interceptor
        assertEquals("Bearer $token", koin<User>().bearerToken)
        // Repository is also fetched anew after signIn; a non-empty email shows that the request
        // carried the new token and was accepted.
        val user = koin<Repository>().user()
        assertTrue(user != null && user.email.isNotEmpty())
    }
}
