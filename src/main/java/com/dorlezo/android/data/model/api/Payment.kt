/*
 * Holds one payment record mapped from JSON by Gson, with defaults for fields the payload lacks,
 * and turns its numeric status and method codes and its paid timestamp into display text.
 */
package com.dorlezo.android.data.model.api

import com.google.gson.annotations.SerializedName
import com.dorlezo.android.utils.extensions.toDateString

data class Payment(
    @SerializedName("created_at") val createdAt: Long = 0,
    @SerializedName("guid") val guid: String = "",
    @SerializedName("id") val id: Long = 0,
    @SerializedName("id_prem_plan") val idPremPlan: Long = 0,
    @SerializedName("id_prem_user") val idPremUser: Long = 0,
    @SerializedName("order_email") val orderEmail: String = "",
    @SerializedName("order_payload") val orderPayload: String? = null,
    @SerializedName("paid_at") val paidAt: Long = 0,
    @SerializedName("paid_usd") val paidUsd: Double = 0.0,
    @SerializedName("payment_method") val paymentMethod: Long = 0,
    @SerializedName("payment_process_url") val paymentProcessUrl: String? = null,
    @SerializedName("payment_status") val paymentStatus: Long = 0,
    @SerializedName("title") val title: String = ""
) {
    /**
     * Maps paymentStatus to a label; any code outside 0 to 3, such as 4 or -1, gives "Error".
     */
    fun getStatus(): String {
        return when (paymentStatus) {
            0L -> "Not Paid"
            1L -> "Paid"
            2L -> "Process Error"
            3L -> "Refunded"
            else -> "Error"
        }
    }

    /**
     * Code 0 has no case, so a default-constructed payment reports "Unknown".
     */
    fun getMethod(): String {
        return when (paymentMethod) {
            1L -> "Credit Card"
            2L -> "Paypal/Credit Card"
            3L -> "Paypal"
            else -> "Unknown"
        }
    }

    /**
     * When paid_at is absent, the default 0 is what gets formatted.
     */
    fun getPaidFormatted() = paidAt.toDateString()
}
