/*
 * Show extends CommonContent by passing the shared content fields straight through, and adds its
 * own fields read from JSON by Gson. Seasons are derived, not stored: the seasons getter and
 * getEpisodesOfSeason group episodes by season number into a transient list on first use, then
 * sort it by Season id. readObject resets that list after Java deserialization so it is rebuilt
 * from episodes. allEpisodes stamps every episode with the show's title before returning the same
 * list.
 */
package com.dorlezo.android.data.model.api

import com.google.gson.annotations.SerializedName
import com.dorlezo.android.data.model.Quality
import java.io.Serializable

class Show(
    isFavorite: Boolean = false,
    isOnWatchLater: Boolean = false,
    backdrop: String = "",
    cast: ArrayList<Cast> = ArrayList(),
    country: String = "",
    dateAdded: String = "",
    description: String = "",
    duration: Int = 0,
    genres: ArrayList<Genre> = ArrayList(),
    homepage: String = "",
    imdbId: String = "",
    imdbRating: Double = 0.0,
    isActive: Int = 0,
    quality: Quality = Quality.LQ,
    poster: String = "",
    slug: String = "",
    suggestions: ArrayList<Content> = ArrayList(),
    title: String = "",
    views: Int = 0,
    year: Int = 0,
    youtube: String = "",

    @SerializedName("episodes")
    val episodes: ArrayList<Episode> = ArrayList(),
    @SerializedName("first_air_date")
    val firstAirDate: String = "",
    @SerializedName("id_show")
    val idShow: Int = 0,
    @SerializedName("in_production")
    val inProduction: Int = 0,
    @SerializedName("tmdb_id")
    val tmdbId: Int = 0

) :
    CommonContent(
        isFavorite,
        isOnWatchLater,
        backdrop,
        cast,
        country,
        dateAdded,
        description,
        duration,
        genres,
        homepage,
        imdbId,
        imdbRating,
        isActive,
        quality,
        poster,
        slug,
        suggestions,
        title,
        views,
        year,
        youtube
    ),
    Serializable {

    // Built lazily from the episodes, one entry per season number; not serialized, so readObject
    // starts it empty again
    @Transient
    private var seasonList: ArrayList<Season> = ArrayList()

    /**
     * Show's field initializers do not run during Java deserialization, so without this assignment
     * the transient seasonList would be null rather than empty.
     */
    private fun readObject(input: java.io.ObjectInputStream) {
        input.defaultReadObject()
        seasonList = ArrayList()
    }


    val seasons: ArrayList<Season> get() {
        if (seasonList.isEmpty() && episodes.isNotEmpty()) {
            groupSeasons()
        }
        return seasonList
    }


    private fun groupSeasons() {
        if (seasonList.isEmpty() && episodes.isNotEmpty()) {
            // groupBy keeps first-appearance order: for episodes with seasons 2, 1, 2 it gives two
            // groups, season 2's two episodes first, then season 1's.
            episodes.groupBy { it.season }.values.forEach {
                seasonList.add(Season(it))
            }
            // The sort is skipped when there is only one group.
            if (seasonList.size > 1) {
                seasonList.sortBy {
                    it.id
                }
            }
        }
    }

    fun getEpisodesOfSeason(season: Int): MutableList<Episode> {
        if (seasonList.isEmpty() && episodes.isNotEmpty()) {
            groupSeasons()
        }
        // first throws NoSuchElementException when no Season has this id, including when there are
        // no episodes.
        return seasonList.first {
            it.id == season
        }.episodes
    }

    /**
     * Each read overwrites showTitle on every episode and returns the backing list itself, so
     * changes to it affect this Show.
     */
    val allEpisodes: ArrayList<Episode> get() {
        episodes.apply {
            forEach { it.showTitle = this@Show.title }
        }
        return episodes
    }

    fun sortEpisodes() {
        // Sorts in place, by season and then by episode number within each season.
        episodes.sortWith(compareBy<Episode> { it.season }.thenBy { it.episode })
    }
}
