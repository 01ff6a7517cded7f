/*
 * Storage holds one stream URL per resolution, read from JSON keys named by the bare height.
 * getStream checks them from 1080 down to 360 and returns the first non-empty one. For example,
 * with only 720 and 360 set it returns the 720 URL.
 */
package com.dorlezo.android.data.model.api

import android.util.Log
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Storage(
    @SerializedName("360")
    val q360: String = "",
    @SerializedName("480")
    val q480: String = "",
    @SerializedName("720")
    val q720: String = "",
    @SerializedName("1080")
    val q1080: String = ""
): Serializable {

    // Highest non-empty quality, or "" when none is set
    fun getStream(): String {
        return when {
            q1080.isNotEmpty() -> {
                q1080
            }
            q720.isNotEmpty() -> {
                q720
            }
            q480.isNotEmpty() -> {
                q480
            }
            q360.isNotEmpty() -> {
                q360
            }
            else -> {
                // Callers get an empty string here, so they must check for it before use.
                Log.i("Streams", "invalid streams")
                ""
            }
        }
    }

}
