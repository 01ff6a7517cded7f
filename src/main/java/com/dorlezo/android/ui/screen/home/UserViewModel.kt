/*
 * Reports whether the repository's user has premium active; a missing user or any exception yields
 * false, with the exception logged to Amplitude.
 */
package com.dorlezo.android.ui.screen.home

import androidx.lifecycle.ViewModel
import com.amplitude.api.Amplitude
import com.dorlezo.android.data.repository.Repository

class UserViewModel(private val repository: Repository) : ViewModel() {

    suspend fun isPremiumActive(): Boolean {
        return try {
            this.repository.user()?.isPremiumActive ?: false
        } catch (e: Exception) {
            Amplitude.getInstance().logEvent("USER_VIEW_MODEL_16 == message ==${e.message} = localized message = ${e.localizedMessage}")
            false
        }
    }
}
