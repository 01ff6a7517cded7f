/*
 * Groups the movies and shows of one genre row read from JSON. items returns the shows when there
 * are any and otherwise the movies, so a row never mixes the two.
 */
package com.dorlezo.android.data.model.api

import com.google.gson.annotations.SerializedName

data class GenreRow(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("movies")
    val movies: ArrayList<Movie> = ArrayList(),
    @SerializedName("shows")
    val shows: ArrayList<Show> = ArrayList(),
    @SerializedName("slug")
    val slug: String = "",
    @SerializedName("title")
    val title: String = "",
) {
    val items: ArrayList<out Content> get() = if (shows.isNotEmpty()) shows else movies
}
