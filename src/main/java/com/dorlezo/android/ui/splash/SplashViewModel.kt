/*
 * Forwards the splash screen's latest-version request to the repository as a suspend call, always
 * passing 1.
 */
package com.dorlezo.android.ui.splash

import androidx.lifecycle.ViewModel
import com.dorlezo.android.data.model.api.LatestVersion
import com.dorlezo.android.data.repository.Repository

class SplashViewModel(private val repository: Repository) : ViewModel() {
    suspend fun getLatestVersion(): LatestVersion {
        return repository.getLatestVersion(1)
    }
}
