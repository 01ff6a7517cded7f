/*
 * Paging source that fetches one grid page from the service endpoint picked by GridType. It
 * unwraps each Result into a ListResponse or throws the error it carries. Keys are 1-based page
 * numbers. A successful load posts the server's total count to a LiveData in the companion object,
 * shared by every instance. Any exception is logged to Amplitude and returned as LoadResult.Error.
 */
package com.dorlezo.android.data.repository.paged

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.amplitude.api.Amplitude
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Result
import com.dorlezo.android.data.network.MovieAppService
import com.dorlezo.android.data.network.response.base.ListResponse
import com.dorlezo.android.ui.screen.home.grid.GridType

class GridPagingSource(
    private val service: MovieAppService,
    private val type: GridType,
    private val sort: String,
    private val customUrl: String = "",
) : PagingSource<Int, Content>() {
    companion object {
        /**
         * One LiveData for all instances; whichever load posts last sets its value.
         */
        val totalLiveData = MutableLiveData<Int>()
    }

    /**
     * Null makes a refresh start again at page 1 through the "?: 1" default in load.
     */
    override fun getRefreshKey(state: PagingState<Int, Content>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Content> {
        try {
            val nextPage = params.key ?: 1
            // The "out" projection lets lists of Show, Movie or other subtypes share one variable.
            val response: ListResponse<out Content> = when (type) {
                GridType.SHOWS -> {
                    when (val result = service.getShows(sort, nextPage)) {
                        is Result.Success -> result.data
                        is Result.Error -> throw result.error
                    }
                }

                GridType.MOVIES -> {
                    when (val result = service.getMovies(sort, customUrl, nextPage)) {
                        is Result.Success -> result.data
                        is Result.Error -> throw result.error
                    }
                }

                GridType.EPISODES -> {
                    when (val result = service.getEpisodes(sort, nextPage)) {
                        is Result.Success -> result.data
                        is Result.Error -> throw result.error
                    }
                }

                GridType.RESULTS -> {
                    // Results use only customUrl; the sort value is not passed here.
                    when (val result = service.getResults(customUrl, nextPage)) {
                        is Result.Success -> result.data
                        is Result.Error -> throw result.error
                    }
                }
            }

            // postValue can be called from the background thread that load runs on.
            totalLiveData.postValue(response.totalCount())
            // The next key comes from the server's currentPage, not the requested key: meta page 2
            // of 5 gives next key 3, while a missing currentPage gives null and paging stops.
            return LoadResult.Page(
                response.items,
                if (nextPage == 1) null else nextPage - 1,
                if (response.hasMorePages()) response.page()
                    ?.plus(1) else null
            )
        } catch (e: Exception) {
            // This also catches the errors rethrown from Result.Error above.
            Amplitude.getInstance().logEvent("GRID_PAGING_SOURCE_67 == message ==${e.message} = localized message = ${e.localizedMessage}")

            return LoadResult.Error(e)
        }
    }
}
