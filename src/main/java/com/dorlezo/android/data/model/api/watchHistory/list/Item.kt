/*
 * One watch-history list entry, with timing fields and nested HistoryMetadata.
 */
package com.dorlezo.android.data.model.api.watchHistory.list

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("duration")
    val duration: Int,
    @SerializedName("external_id")
    val externalId: Int,
    @SerializedName("id")
    val id: Int,
    @SerializedName("metadata")
    val metadata: HistoryMetadata,
    @SerializedName("progress")
    val progress: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("updated_at")
    val updatedAt: String
)
