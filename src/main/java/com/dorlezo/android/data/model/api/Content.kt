/*
 * Holds the shared catalogue fields that Gson fills from JSON keys, with defaults for any missing
 * key, and derives display strings from them. The poster getter builds a full image URL, the
 * rating is shown with one decimal, and the year can be wrapped in parentheses. Subclasses may
 * override the poster and year behaviour.
 */
package com.dorlezo.android.data.model.api

import com.google.gson.annotations.SerializedName
import com.dorlezo.android.data.model.Quality
import com.dorlezo.android.utils.extensions.format
import java.io.Serializable

@Suppress("unused")
open class Content(
    @SerializedName("description")
    val description: String = "",
    @SerializedName("duration")
    val duration: Int = 0,
    @SerializedName("imdb_rating")
    val imdbRating: Double = 0.0,
    @SerializedName("is_active")
    val isActive: Int = 0,
    @SerializedName("flag_quality")
    val quality: Quality = Quality.LQ,
    @SerializedName("poster")
    val poster: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("year")
    var year: Int = 0,
) : Serializable {
    open val posterImage: String
        get() =
            "https://media-host.example/" +
                (
                    if (poster.isNotEmpty()) {
                        // A poster such as "/abc.jpg" becomes "images/p/w200/abc.jpg". A path
                        // already starting with "images/p/w" is kept as it is, and an empty poster
                        // falls back to the placeholder card image.
                        if (!poster.startsWith("images/p/w")) {
                            "images/p/w200" + poster
                        } else {
                            poster
                        }
                    } else {
                        "images/lm_images/no-image_card-small.jpg"
                    }
                )

    val rating: String
        get() = imdbRating.format(1)

    open fun getYearString(withParentheses: Boolean = true): String {
        return if (withParentheses) {
            "($year)"
        } else {
            "$year"
        }
    }
}
