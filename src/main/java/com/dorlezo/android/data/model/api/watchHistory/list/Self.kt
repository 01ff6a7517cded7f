package com.dorlezo.android.data.model.api.watchHistory.list

import com.google.gson.annotations.SerializedName

/**
 * Wraps the href of the current page of the watch-history list.
 */
data class Self(
    @SerializedName("href")
    val href: String
)
