/*
 * Maps the server's numeric quality codes to four levels for Gson. Code 6 and its alternates 1
 * through 5 all deserialize to LQ, and toString prints LQ for any value other than 0, 7 or 8.
 */
package com.dorlezo.android.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class Quality(val value: Int) : Serializable {

    @SerializedName("0")
    ALL(0),
    @SerializedName("8")
    FHD(8),
    @SerializedName("7")
    HD(7),
    @SerializedName(value = "6", alternate = ["5", "4", "3", "2", "1"])
    LQ(6);

    override fun toString(): String {
        return when (value) {
            ALL.value -> "ALL"
            HD.value -> "HD"
            FHD.value -> "FHD"
            else -> "LQ"
        }
    }
}
