/*
 * Registers a Koin module that gives the whole app one SharedPreferences instance, opened in
 * private mode from a fixed file name.
 */
package com.dorlezo.android.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
 * Preference key whose stored string becomes the User's access token.
 */
const val PREFERENCES_ACCESS_TOKEN = "access_token"
const val PREFERENCES_FILE_KEY = "tm_app_settings"

private fun provideSharedPreferences(app: Application): SharedPreferences =
    app.getSharedPreferences(PREFERENCES_FILE_KEY, Context.MODE_PRIVATE)

val preferencesModule = module {
    single {
        provideSharedPreferences(androidApplication())
    }
}
