/*
 * Provides the home feed as a paged flow and reuses the same flow for up to 600,000 ms, so a
 * recreated view reattaches to pages already loaded.
 */
package com.dorlezo.android.ui.screen.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dorlezo.android.data.model.api.HomeItem
import com.dorlezo.android.data.repository.Repository
import com.dorlezo.android.data.repository.paged.HomePagingSource
import kotlinx.coroutines.flow.Flow

class HomeViewModel(private val repository: Repository) : ViewModel() {

    private var currentHome: Flow<PagingData<HomeItem>>? = null
    /**
     * Zero means no flow has been built yet.
     */
    private var currentHomeMillis: Long = 0L

    fun getHome(): Flow<PagingData<HomeItem>> {
        val lastResult = currentHome
        val lastMillis = currentHomeMillis
        val nowMillis = System.currentTimeMillis()

        // Built at 1,000,000 ms and asked again at 1,300,000, the gap is 300,000, so the same flow
        // returns; at 1,700,000 the gap is 700,000, so a new Pager is built.
        if ((nowMillis - lastMillis) < 600_000L && lastResult != null) return lastResult

        currentHomeMillis = nowMillis
        val newResult: Flow<PagingData<HomeItem>> =
            Pager(PagingConfig(pageSize = 20), pagingSourceFactory = { HomePagingSource(repository) }).flow.cachedIn(viewModelScope)

        currentHome = newResult

        return newResult
    }
}
