/*
 * Gson model of a signed-in user that maps snake_case JSON keys to fields; only the token can be
 * reassigned.
 */
package com.dorlezo.android.data.model

import com.google.gson.annotations.SerializedName

class User(
    @SerializedName("access_token")
    var token: String = "",
    @SerializedName("email")
    val email: String = "",
    @SerializedName("how_many_premium_left_seconds")
    val howManyPremiumLeftSeconds: Int = 0,
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("is_premium_active")
    val isPremiumActive: Boolean = false,
    @SerializedName("registered_at")
    val registeredAt: Long = 0L
) {
    /**
     * Yields "Bearer abc" for token abc, and an empty string when no token is set.
     */
    val bearerToken: String get() {
        return if (token.isNotEmpty()) "Bearer $token" else ""
    }
}
