/*
 * Describes a plan read from JSON by Gson, with defaults for missing fields, and builds its
 * display price.
 */
package com.dorlezo.android.data.model.api

import com.google.gson.annotations.SerializedName
import com.dorlezo.android.utils.extensions.format

class Plan(
    @SerializedName("code") val code: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("discount") val discount: Double = 0.0,
    @SerializedName("extra_time") val extraTime: Long = 0,
    @SerializedName("id") val id: Long = 0,
    @SerializedName("is_active") val isActive: Long = 0,
    @SerializedName("is_default") val isDefault: Long = 0,
    @SerializedName("month_count") val monthCount: Long = 0,
    @SerializedName("price_usd") val priceUsd: Double = 0.0,
    @SerializedName("title") val title: String = ""
) {
    /**
     * Prices the whole term, not one month: priceUsd 4.5 with monthCount 12 sends 54.0 to
     * format(2) and prefixes "$"; discount and extraTime are not applied.
     */
    fun getPriceFormatted() = "$${(priceUsd * monthCount).format(2)}"
}
