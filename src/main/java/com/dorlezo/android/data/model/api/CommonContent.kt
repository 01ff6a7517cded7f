/*
 * Extends Content with the fields shared by movies and shows, as parsed by Gson, and derives
 * display URLs from them. Parameters without an annotation are passed straight to Content's
 * constructor. The hero image prefers the backdrop and the poster image prefers the poster, each
 * falling back to the other artwork and then to a placeholder.
 */
package com.dorlezo.android.data.model.api

import com.google.gson.annotations.SerializedName
import com.dorlezo.android.data.model.Quality
import java.io.Serializable
import java.util.Locale

/**
 * isFavorite and isWatching are mutable so the object can be updated in place after loading; every
 * other field declared here is read-only.
 */
open class CommonContent(
    @SerializedName("is_favorite") var isFavorite: Boolean = false,
    @SerializedName("is_watching") var isWatching: Boolean = false,
    @SerializedName("backdrop") val backdrop: String = "",
    @SerializedName("cast") val cast: ArrayList<Cast> = arrayListOf(),
    @SerializedName("country") val country: String = "",
    @SerializedName("date_added") val dateAdded: String = "",
    description: String = "",
    duration: Int = 0,
    @SerializedName("genres") val genres: ArrayList<Genre> = arrayListOf(),
    @SerializedName("homepage") val homepage: String = "",
    @SerializedName("imdb_id") val imdbId: String = "",
    imdbRating: Double = 0.0,
    isActive: Int = 0,
    quality: Quality = Quality.LQ,
    poster: String = "",
    @SerializedName("slug") val slug: String = "",
    @SerializedName("suggestions") val suggestions: ArrayList<Content> = arrayListOf(),
    title: String = "",
    @SerializedName("views") val views: Int = 0,
    year: Int = 0,
    @SerializedName("youtube") val youtube: String? = ""
) : Content(description, duration, imdbRating, isActive, quality, poster, title, year), Serializable {

    /**
     * Reads the subclass's own id field; any instance that is neither Movie nor Show yields -1.
     */
    val id: Int
        get() = when (this) {
            is Movie -> this.idMovie
            is Show -> this.idShow
            else -> -1
        }

    val heroImage: String
        get() = buildString {
            append("https://media.example/")
            append(
                if (backdrop.isNotEmpty()) {
                    // A backdrop without the sized prefix is treated as a bare file path and gets
                    // the w780 prefix; one already prefixed has its w342 segment swapped, e.g.
                    // images/b/w342/x.jpg becomes images/b/w780/x.jpg.
                    if (!backdrop.startsWith("images/b/w")) "images/b/w780$backdrop"
                    else backdrop.replace("w342", "w780")
                } else if (poster.isNotEmpty()) {
                    // The poster fallback works the same way, e.g. images/p/w200/y.jpg becomes
                    // images/p/w500/y.jpg.
                    if (!poster.startsWith("images/p/w")) "images/p/w500$poster"
                    else poster.replace("w200", "w500")
                } else {
                    "images/lm_images/no-image_card-big.jpg"
                }
            )
        }

    /**
     * Mirrors heroImage with the order reversed, and leaves an already prefixed path unchanged
     * instead of resizing it.
     */
    override val posterImage: String
        get() = buildString {
            append("https://media.example/")
            append(
                if (poster.isNotEmpty()) {
                    if (!poster.startsWith("images/p/w")) "images/p/w200$poster"
                    else poster
                } else if (backdrop.isNotEmpty()) {
                    if (!backdrop.startsWith("images/b/w")) "images/b/w342$backdrop"
                    else backdrop
                } else {
                    "images/lm_images/no-image_card-small.jpg"
                }
            )
        }

    /**
     * With withHashtag each title gets a two-space-and-hash prefix, so Drama and Crime give "
     * #DRAMA   #CRIME", otherwise "DRAMA CRIME"; Locale.US keeps the uppercasing independent of
     * the device locale.
     */
    fun getGenresList(withHashtag: Boolean = false) = if (genres.isEmpty()) "" else
        genres.joinToString(" ") {
            "${if (withHashtag) "  #" else ""}${it.title.uppercase(Locale.US)}"
        }

    /**
     * A null or empty youtube value gives an empty string; otherwise the value is used as the
     * video id in a watch link.
     */
    val youTubeUrl: String get() = if (!youtube.isNullOrEmpty()) "https://www.youtube.com/watch?v=$youtube" else ""
}
