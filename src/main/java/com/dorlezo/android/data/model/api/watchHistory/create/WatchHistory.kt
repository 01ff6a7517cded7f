/*
 * Gson model of one watch-history record, each field bound to a snake_case JSON key.
 */
package com.dorlezo.android.data.model.api.watchHistory.create

import com.google.gson.annotations.SerializedName

data class WatchHistory(
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("duration")
    val duration: Long,
    @SerializedName("external_id")
    val externalId: Int,
    @SerializedName("id")
    val id: Long,
    @SerializedName("id_user")
    val idUser: Int,
    @SerializedName("progress")
    val progress: Long,
    @SerializedName("sub_external_id")
    val subExternalId: Any,
    @SerializedName("type")
    val type: String,
    @SerializedName("updated_at")
    val updatedAt: String
)
