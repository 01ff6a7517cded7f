/*
 * One watch history page as Gson reads it: its items together with the _links and _meta blocks.
 */
package com.dorlezo.android.data.model.api.watchHistory.list

import com.google.gson.annotations.SerializedName

data class WatchHistoryResponse(
    @SerializedName("items")
    val items: List<Item>,
    @SerializedName("_links")
    val links: Links,
    @SerializedName("_meta")
    val meta: Meta
)
