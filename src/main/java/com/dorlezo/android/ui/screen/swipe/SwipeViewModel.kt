/*
 * Supplies a swipe page's paged content by asking the repository for a RESULTS grid stream at the
 * given URL. The stream is cached in viewModelScope, so collectors of the returned flow share its
 * loaded pages.
 */
package com.dorlezo.android.ui.screen.swipe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.repository.Repository
import com.dorlezo.android.ui.screen.home.grid.GridType
import kotlinx.coroutines.flow.Flow

class SwipeViewModel(private val repository: Repository) : ViewModel() {

    fun getItems(url: String = ""): Flow<PagingData<Content>> {
        return repository
            .getGridStream(type = GridType.RESULTS, customUrl = url)
            .cachedIn(viewModelScope)
    }

}
