/*
 * Holds the address of the following page, read from the JSON href field.
 */
package com.dorlezo.android.data.model.api.watchHistory.list

import com.google.gson.annotations.SerializedName

data class Next(
    @SerializedName("href")
    val href: String
)
