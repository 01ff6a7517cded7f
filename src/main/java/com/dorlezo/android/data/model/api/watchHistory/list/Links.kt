/*
 * Binds the first, last, next and self JSON link objects to typed fields for Gson.
 */
package com.dorlezo.android.data.model.api.watchHistory.list

import com.google.gson.annotations.SerializedName

data class Links(
    @SerializedName("first")
    val first: First,
    @SerializedName("last")
    val last: Last,
    @SerializedName("next")
    val next: Next,
    @SerializedName("self")
    val self: Self
)
