/*
 * Backs the login screen by exchanging an access key or a username and password for a token
 * through the repository and storing it under "access_token" in SharedPreferences, which isAuth
 * and token read back. The user, plans and payments fetchers catch any Exception and return null
 * or an empty list instead.
 */
package com.dorlezo.android.ui.screen.login

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlezo.android.data.model.User
import com.dorlezo.android.data.model.api.Payment
import com.dorlezo.android.data.model.api.Plan
import com.dorlezo.android.data.network.exceptions.UnAuthorizedException
import com.dorlezo.android.data.repository.Repository
import com.dorlezo.android.di.KoinHelper

class LoginViewModel(
    private val repository: Repository,
    private val preferences: SharedPreferences
) : ViewModel() {

    /**
     * A missing token and an empty stored token both count as signed out.
     */
    val isAuth get() = (preferences.getString("access_token", "") ?: "").isNotEmpty()

    suspend fun auth(accessKey: String) =
        try {
            val user = repository.auth(accessKey = accessKey)
            // An empty token from the repository counts as a failed login, so false is returned
            // without touching preferences.
            if (user.token.isNotEmpty()) {
                // commit writes synchronously and returns whether the write succeeded, so the
                // caller receives that result.
                val saved = preferences
                    .edit()
                    .putString("access_token", user.token)
                    .commit()
                // Modules are reloaded only after the token has been stored.
                if (saved) {
                    KoinHelper.reloadKoinModules()
                }
                saved
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }

    suspend fun authByUsername(username: String, password: String) =
        try {
            val user = repository.authByUsername(username = username, password = password)
            if (user.token.isNotEmpty()) {
                val saved = preferences
                    .edit()
                    .putString("access_token", user.token)
                    .commit()
                if (saved) {
                    KoinHelper.reloadKoinModules()
                }
                saved
            } else {
                false
            }
        } catch (e: UnAuthorizedException) {
            false
        }

    val token get() = preferences.getString("access_token", "") ?: ""

    suspend fun user(): User? =
        try {
            repository.user()
        } catch (e: Exception) {
            null
        }

    suspend fun plans(): ArrayList<Plan> =
        try {
            repository.plans()
        } catch (e: Exception) {
            arrayListOf()
        }

    suspend fun payments(): ArrayList<Payment> =
        try {
            repository.payments()
        } catch (e: Exception) {
            arrayListOf()
        }

    fun logOut() {
        viewModelScope.apply {
            // clear removes every stored preference, not just the token, and both calls run at
            // once on the calling thread.
            preferences.edit().clear().commit()
            KoinHelper.reloadKoinModules()
        }
    }
}
