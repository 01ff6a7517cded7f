/*
 * Paging source that loads popular movies from the repository by 1-based page number. The previous
 * key is the page before the requested one, and the next key follows the server's reported page.
 * Loading stops when the meta shows no more pages. Failures are logged to Amplitude and returned
 * as LoadResult.Error.
 */
package com.dorlezo.android.data.repository.paged

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.amplitude.api.Amplitude
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.network.response.MovieListResponse
import com.dorlezo.android.data.repository.Repository

class MoviePagingSource (
    private val repository:Repository
) : PagingSource<Int, Movie>() {
    override fun getRefreshKey(state: PagingState<Int, Movie>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Movie> {
        try {
            val nextPage = params.key ?: 1
            // A null key on the first load or on refresh requests page 1.
            val results: MovieListResponse = repository.getPopularMovies(nextPage)


            // For page 4 of 4, hasMorePages is false, so the next key is null and loading ends.
            return LoadResult.Page(
                results.items,
                if (nextPage == 1) null else nextPage - 1,
                if (results.hasMorePages()) results.page()?.plus(1) else null
            )
        } catch (e: Exception) {
            // Catches every Exception thrown by the repository call and logs it.
            Amplitude.getInstance()
                .logEvent("MOVIE_PAGING_SOURCE_26 == message ==${e.message} = localized message = ${e.localizedMessage}")

            return LoadResult.Error(e)
        }
    }
}
