/*
 * Serves genre rows for each content type and calls the repository only while that type's cached
 * list is empty.
 */
package com.dorlezo.android.ui.screen.home.genres

import androidx.lifecycle.ViewModel

import com.dorlezo.android.data.model.api.GenreRow
import com.dorlezo.android.data.repository.Repository

class GenresViewModel(private val repository: Repository) : ViewModel() {

    // Loaded once per type and reused afterwards
    private val genresMovies = ArrayList<GenreRow>()
    private val genresShows = ArrayList<GenreRow>()

    suspend fun getGenreWithItems(type: String): ArrayList<GenreRow> {
        // Any type other than "movies" uses the shows cache; an empty fetch leaves the cache
        // empty, so the next call fetches again.
        if (type == "movies") {
            if (genresMovies.isEmpty()) {
                genresMovies.addAll(repository.getGenreWithItems(type))
            }
            return genresMovies
        } else {
            if (genresShows.isEmpty()) {
                genresShows.addAll(repository.getGenreWithItems(type))
            }
            return genresShows
        }
    }
}
