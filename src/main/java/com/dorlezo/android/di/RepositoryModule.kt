/*
 * Registers a Koin singleton Repository that wraps the MovieAppService Koin resolves from its
 * other modules.
 */
package com.dorlezo.android.di

import com.dorlezo.android.data.network.MovieAppService
import com.dorlezo.android.data.repository.Repository
import org.koin.dsl.module

val repositoryModule = module {
    single {
        createRepository(movieAppService = get())
    }
}

fun createRepository(movieAppService: MovieAppService): Repository =
    Repository(movieAppService)
