/*
 * Streams holds stream URLs keyed by resolution labels and offers three ways to choose among them.
 * The stream getter falls back to the best non-empty URL, availableStreams lists which qualities
 * are present, and getStream(quality) honours a requested quality only when its URL is set,
 * otherwise deferring to stream. The nested Quality enum's titles are the same text as the JSON
 * keys.
 */
package com.dorlezo.android.data.model.api

import android.util.Log
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Streams(
    @SerializedName("1080p")
    val q1080: String = "",
    @SerializedName("720p")
    val q720: String = "",
    @SerializedName("480p")
    val q480: String = "",
    @SerializedName("360p")
    val q360: String = ""
) : Serializable {

    // Highest non-empty quality, or "" when none is set
    val stream: String get() {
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
                Log.i("Streams", "invalid streams")
                ""
            }
        }
    }

    enum class Quality(val title: String) {
        Q1080("1080p"),
        Q720("720p"),
        Q480("480p"),
        Q360("360p");

        /**
         * Gives the label, such as "720p", wherever the enum is turned into text.
         */
        override fun toString(): String {
            return title
        }
    }

    /**
     * Builds a new list on each read, highest quality first, and empty when no URL is set.
     */
    val availableStreams: ArrayList<Quality> get() {
        return ArrayList<Quality>().apply {
            if (q1080.isNotEmpty()) add(Quality.Q1080)
            if (q720.isNotEmpty()) add(Quality.Q720)
            if (q480.isNotEmpty()) add(Quality.Q480)
            if (q360.isNotEmpty()) add(Quality.Q360)
        }
    }

    // Requested quality if present, otherwise the best available one
    fun getStream(quality: Quality): String {
        // If Q480 is requested but only q720 is set, no branch matches and the else branch returns
        // q720 through stream.
        return when {
            quality == Quality.Q1080 && q1080.isNotEmpty() -> {
                q1080
            }
            quality == Quality.Q720 && q720.isNotEmpty() -> {
                q720
            }
            quality == Quality.Q480 && q480.isNotEmpty() -> {
                q480
            }
            quality == Quality.Q360 && q360.isNotEmpty() -> {
                q360
            }
            else -> {
                // When no URL is set at all, this logs and returns an empty string.
                stream
            }
        }
    }
}
