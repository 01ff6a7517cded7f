/*
 * Registers a single MoviePagingSource, built once from the Koin-provided Repository and reused on
 * every later lookup.
 */
package com.dorlezo.android.di

import com.dorlezo.android.data.repository.Repository
import com.dorlezo.android.data.repository.paged.MoviePagingSource
import org.koin.dsl.module

val pagingSourceModule = module {
    single { createMoviePagingSource(get()) }
}

fun createMoviePagingSource(repository: Repository) = MoviePagingSource(repository)
