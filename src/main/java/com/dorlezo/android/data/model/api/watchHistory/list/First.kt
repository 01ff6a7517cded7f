/*
 * Holds the href string Gson reads from a link object.
 */
package com.dorlezo.android.data.model.api.watchHistory.list

import com.google.gson.annotations.SerializedName

data class First(
    @SerializedName("href")
    val href: String
)
