package com.dorlezo.android.ui.screen.home.grid

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.repository.Repository
import com.dorlezo.android.data.repository.paged.GridPagingSource

import kotlinx.coroutines.flow.Flow

/**
 * Every get*Stream call builds a new flow, and cachedIn keeps its loaded pages while this
 * ViewModel lives.
 */
class GridViewModel(private val repository: Repository) : ViewModel() {

    /**
     * Returns a cached stream of [PagingData] for the movies grid.
     */
    fun getMoviesListStream(sort: String): Flow<PagingData<Content>> =
        repository.getGridStream(GridType.MOVIES, sort).cachedIn(viewModelScope)

    /**
     * Returns a cached stream of [PagingData] for the shows grid.
     */
    fun getShowsListStream(sort: String): Flow<PagingData<Content>> =
        repository.getGridStream(GridType.SHOWS, sort).cachedIn(viewModelScope)

    /**
     * Returns a cached stream of [PagingData] for the episodes grid.
     */
    fun getEpisodesListStream(sort: String): Flow<PagingData<Content>> =
        repository.getGridStream(GridType.EPISODES, sort).cachedIn(viewModelScope)

    /**
     * Returns a cached stream of [PagingData] for the results grid.
     */
    fun getResultsListStream(url: String = "", sort: String): Flow<PagingData<Content>> {
        // Falls back to the repository's filter URL and puts the sort parameter first in the query.
        val urlWithSort = (if (url.isNotEmpty()) url else repository.filterUrl).replace("?", "?sort=$sort&")
        // For example, sort "rating" turns ".../list?page=1" into ".../list?sort=rating&page=1".
        // Every "?" is replaced, so a URL without one gets no sort.
        return repository.getGridStream(GridType.RESULTS, sort, urlWithSort).cachedIn(viewModelScope)
    }

    /**
     * Resolves to the same GridPagingSource object for every grid type and instance.
     */
    val total: MutableLiveData<Int>
        get() = GridPagingSource.totalLiveData
}
