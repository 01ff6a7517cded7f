/*
 * Runs movie and show searches through the repository. It remembers the last query and results for
 * each kind, so repeating a query reuses the stored list instead of calling the repository again.
 * Both methods set the total counts exposed as LiveData by assigning value, so they must be called
 * on the main thread.
 */
package com.dorlezo.android.ui.screen.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.data.repository.Repository

class SearchViewModel(private val repository: Repository) : ViewModel() {

    /**
     * The last query sent for each kind is compared with the next call's query to decide whether
     * the stored list can be reused.
     */
    private var currentQueryMovie = ""
    private var currentQueryShow = ""
    private val currentSearchMovieResult = ArrayList<Movie>()
    private val currentSearchShowResult = ArrayList<Show>()
    private val totalMovies = MutableLiveData<Int>()
    private val totalShows = MutableLiveData<Int>()
    val query = MutableLiveData<String>()
    var isSearchActive = MutableLiveData(false)

    val moviesTotal get() = totalMovies
    val showsTotal get() = totalShows

    suspend fun searchMovies(
        queryString: String,
        maxItems: Int = 0
    ): ArrayList<Movie> {
        // A cache hit also needs a non-empty list, so searching "x" twice with zero hits calls the
        // repository both times.
        if (queryString == currentQueryMovie && currentSearchMovieResult.isNotEmpty()
        ) {
            return currentSearchMovieResult
        }
        currentQueryMovie = queryString
        // The list is cleared and refilled in place, so a list returned by an earlier call changes
        // its contents here.
        currentSearchMovieResult.clear()
        totalMovies.value = 0
        val response = repository.searchMovies(queryString)
        currentSearchMovieResult.addAll(response.items)
        totalMovies.value = response.totalCount()
        return currentSearchMovieResult
    }

    suspend fun searchShows(
        queryString: String,
        maxItems: Int = 0
    ): ArrayList<Show> {
        // Same reuse rule as searchMovies, applied to the show query and list.
        if (queryString == currentQueryShow && currentSearchShowResult.isNotEmpty()
        ) {
            return currentSearchShowResult
        }
        currentQueryShow = queryString
        currentSearchShowResult.clear()
        totalShows.value = 0
        val response = repository.searchShows(queryString)
        currentSearchShowResult.addAll(response.items)
        totalShows.value = response.totalCount()
        return currentSearchShowResult
    }
}
