/*
 * Holds the href string Gson reads from the "last" link object.
 */
package com.dorlezo.android.data.model.api.watchHistory.list

import com.google.gson.annotations.SerializedName

data class Last(
    @SerializedName("href")
    val href: String
)
