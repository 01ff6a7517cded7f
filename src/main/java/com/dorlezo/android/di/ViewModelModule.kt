/*
 * Declares a Koin module telling the dependency container how to build each screen's view model,
 * with get() resolving the repository (and, for login, preferences) from definitions registered in
 * other modules. A factory builds a fresh instance on each request, while a single builds one
 * instance on first request and returns that same object afterwards. Those other modules must be
 * loaded too, or get() throws when the view model is resolved.
 */
package com.dorlezo.android.di

import com.dorlezo.android.ui.screen.home.HomeViewModel
import com.dorlezo.android.ui.screen.home.UserViewModel
import com.dorlezo.android.ui.screen.home.details.DetailsViewModel
import com.dorlezo.android.ui.screen.home.filter.FilterViewModel
import com.dorlezo.android.ui.screen.home.genres.GenresViewModel
import com.dorlezo.android.ui.screen.home.grid.GridViewModel
import com.dorlezo.android.ui.screen.home.notifications.NotificationsViewModel
import com.dorlezo.android.ui.screen.home.player.PlayerViewModel
import com.dorlezo.android.ui.screen.login.LoginViewModel
import com.dorlezo.android.ui.screen.search.SearchViewModel
import com.dorlezo.android.ui.screen.swipe.SwipeViewModel
import com.dorlezo.android.ui.splash.SplashViewModel
import org.koin.dsl.module

/**
 * ViewModel Koin module
 */
val viewModelModule = module {
    
    factory { 
        HomeViewModel(
            repository = get()
        )
    }
    
    // Being a single, every requester shares this one SearchViewModel and its state for the
    // container's lifetime.
    single { 
        SearchViewModel(
            repository = get()
        )
    }
    
    single { 
        SplashViewModel(
            repository = get()
        )
    }
    
    factory { 
        FilterViewModel(
            repository = get()
        )
    }
    
    factory { 
        GridViewModel(
            repository = get()
        )
    }
    
    factory { 
        DetailsViewModel(
            repository = get()
        )
    }
    
    // Also a single, so all requesters share one PlayerViewModel and its state.
    single { 
        PlayerViewModel(
            repository = get()
        )
    }
    
    factory { 
        GenresViewModel(
            repository = get()
        )
    }
    
    factory { 
        NotificationsViewModel(
            repository = get()
        )
    }
    
    factory { 
        SwipeViewModel(
            repository = get()
        )
    }
    
    factory { 
        // Each get() is resolved by the parameter's type, so a definition must exist for both
        // types.
        LoginViewModel(
            repository = get(),
            preferences = get()
        )
    }
    
    factory { 
        UserViewModel(
            repository = get()
        )
    }
}
