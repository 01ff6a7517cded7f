/*
 * Wraps one watch-history record under the JSON key "watch-history".
 */
package com.dorlezo.android.data.model.api.watchHistory.create

import com.google.gson.annotations.SerializedName

data class CreateWatchHistory(
    @SerializedName("watch-history")
    val watchHistory: WatchHistory
)
