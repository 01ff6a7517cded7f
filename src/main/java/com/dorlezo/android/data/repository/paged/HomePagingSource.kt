/*
 * Paging source that loads the whole home feed from the repository in one call. With null previous
 * and next keys, Paging never asks for more. A null refresh key makes a refresh reload the same
 * single call. Exceptions are logged to Amplitude and surfaced as LoadResult.Error.
 */
package com.dorlezo.android.data.repository.paged

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.amplitude.api.Amplitude
import com.dorlezo.android.data.model.api.HomeItem
import com.dorlezo.android.data.repository.Repository

class HomePagingSource(
    private val repository: Repository
) : PagingSource<Int, HomeItem>() {
    override fun getRefreshKey(state: PagingState<Int, HomeItem>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, HomeItem> {
        try {
            val results = repository.getHome()


            // The home feed is a single page
            return LoadResult.Page(
                results,
                null,
                null
            )
        } catch (e: Exception) {
            // Logs both message forms before handing the exception to Paging as an error state.
            Amplitude.getInstance()
                .logEvent("HOME_PAGING_SOURCE_@% == message ==${e.message} = localized message = ${e.localizedMessage}")

            return LoadResult.Error(e)
        }
    }
}
