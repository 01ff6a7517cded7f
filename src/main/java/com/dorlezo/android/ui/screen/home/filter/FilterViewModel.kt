/*
 * Forwards every filter setting read or written here straight to the injected repository and keeps
 * no copy in the view model, so the repository is where these values live.
 */
package com.dorlezo.android.ui.screen.home.filter

import androidx.lifecycle.ViewModel

import com.dorlezo.android.data.model.Quality
import com.dorlezo.android.data.model.api.Genre
import com.dorlezo.android.data.repository.Repository

class FilterViewModel(private val repository: Repository) : ViewModel() {

    /**
     * Suspends, so it must be called from a coroutine; the genre list comes straight from the
     * repository with no caching at this level.
     */
    suspend fun getGenres(): ArrayList<Genre> = repository.getGenres()

    var quality: Quality
        get() = repository.quality
        set(value) {
            repository.quality = value
        }

    var filterType: String
        get() = repository.filterType
        set(value) {
            repository.filterType = value
        }

    var rating: Float
        get() = repository.rating
        set(value) {
            repository.rating = value
        }

    var yearMin: Number
        get() = repository.yearMin
        set(value) {
            repository.yearMin = value
        }

    var yearMax: Number
        get() = repository.yearMax
        set(value) {
            repository.yearMax = value
        }

    var filterUrl: String
        get() = repository.filterUrl
        set(value) {
            repository.filterUrl = value
        }

}
