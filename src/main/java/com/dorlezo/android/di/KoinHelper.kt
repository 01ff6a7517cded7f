/*
 * Groups the app's Koin modules so they can be reloaded together.
 */
package com.dorlezo.android.di

import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules

object KoinHelper {
    val modules = listOf(
        networkModule,
        repositoryModule,
        viewModelModule,
        preferencesModule,
        userModule
    )

    fun reloadKoinModules() {
        // Unloading first drops the cached singles, so the reload builds new instances.
        unloadKoinModules(modules)
        loadKoinModules(modules)
    }
}
