/*
 * Supplies one Koin-held User built from the access token stored in the injected
 * SharedPreferences.
 */
package com.dorlezo.android.di

import android.content.SharedPreferences
import com.dorlezo.android.data.model.User
import org.koin.dsl.module

val userModule = module {
    single {
        provideUser(preferences = get())
    }
}

/**
 * A missing token yields an empty string, so User never receives null.
 */
fun provideUser(preferences: SharedPreferences): User =
    User(preferences.getString(PREFERENCES_ACCESS_TOKEN, "").orEmpty())
