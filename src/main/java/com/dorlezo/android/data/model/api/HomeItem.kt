/*
 * Describes one home-screen section read from JSON through Gson, with its title, items and raw
 * strings. Three getters turn those strings into display values each time they are read: a
 * view-type constant, an icon URL and a background colour that falls back safely.
 */
package com.dorlezo.android.data.model.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

data class HomeItem(
    @SerializedName("section_background")
    val backgroundColor: String = "#FFFFFF",
    @SerializedName("code")
    val code: String = "",
    @SerializedName("items")
    val items: ArrayList<Content> = arrayListOf(),
    @SerializedName("title")
    val title: String = "",
    @SerializedName("url")
    val url: String? = "",
    @SerializedName("view_type")
    val viewType: String? = ""
) : Serializable {

    /**
     * Matches the view type case-insensitively under Locale.US. A null, empty or unknown value
     * such as "slider" falls back to VIEW_TYPE_LIST.
     */
    val type: Int get() {
        return when (viewType?.lowercase(Locale.US)) {
            "carousel" -> VIEW_TYPE_CAROUSEL
            "grid" -> VIEW_TYPE_GRID
            else   -> VIEW_TYPE_LIST
        }
    }

    /**
     * Picks an image path from the exact section code, using the popular icon for any unmatched
     * code, then prefixes it with the media host.
     */
    val icon: String get() {
        val iconData = when(code) {
                "100_highest_rated_animated_films" -> "images/lm_images/oscar.png"
                "dc_universe_collection" -> "images/lm_images/dc_logo.png"
                "oscar_winnings" -> "images/lm_images/oscar_logo.png"
                "marvel_collection" -> "images/lm_images/marvel-logo.png"
                "netflix_originals" -> "images/lm_images/netflix.png"
                "latest_episodes_added" -> "images/lm_images/cinema.png"
                "random_movies" -> "images/lm_images/random.png"
             else -> "images/lm_images/popular.png"
        }

        return "https://media-host.example/$iconData"
    }

    val background: Int get() {
        // Any parse failure, such as a malformed or empty colour string, gives white instead of
        // throwing.
        return try{
            android.graphics.Color.parseColor(backgroundColor)
        }catch(e:Exception){
            android.graphics.Color.parseColor("#FFFFFF")
        }
    }


    companion object {
        const val VIEW_TYPE_CAROUSEL = 0
        const val VIEW_TYPE_GRID = 1
        const val VIEW_TYPE_LIST = 2
    }
}
