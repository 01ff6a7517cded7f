/*
 * On application start, activates AppMetrica analytics with crash reporting and automatic activity
 * tracking. It then starts Koin dependency injection with the application context and the modules
 * listed by KoinHelper.
 */
package com.dorlezo.android

import android.app.Application
import com.dorlezo.android.di.KoinHelper
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class TMApp : Application() {

    override fun onCreate() {
        super.onCreate()

        val config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY")
            .withCrashReporting(true)
            .build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)

        startKoin {
            // Gives Koin modules the application context so they can resolve Android Context
            // dependencies.
            androidContext(this@TMApp)
            modules(KoinHelper.modules)
        }
    }
}
