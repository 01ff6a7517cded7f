package com.dorlezo.android.ui.screen.home.filter

import androidx.lifecycle.ViewModel

import com.dorlezo.android.data.model.Quality
import com.dorlezo.android.data.model.api.Genre
import com.dorlezo.android.data.repository.Repository

/**
 * Keeps no filter state of its own: every property below passes each get and set straight to the
 * repository, so reads reflect whatever the repository returns.
 */
class FilterViewModel(private val repository: Repository) : ViewModel() {

    suspend fun getGenres(): ArrayList<Genre> = repository.getGenres()

    var quality: Quality
        get() = repository.getQuality()
        set(value) {
            repository.setQuality(value)
        }

    var filterType: String
        get() = repository.getFilterType()
        set(value) {
            repository.setFilterType(value)
        }

    var rating: Float
        get() = repository.getRating()
        set(value) {
            repository.setRating(value)
        }

    var yearMin: Number
        get() = repository.getYearMin()
        set(value) {
            repository.setYearMin(value)
        }

    /**
     * Nothing here keeps yearMax at or above yearMin.
     */
    var yearMax: Number
        get() = repository.getYearMax()
        set(value) {
            repository.setYearMax(value)
        }

    var filterUrl: String
        get() = repository.getFilterUrl()
        set(value) {
            repository.setFilterUrl(value)
        }

}
