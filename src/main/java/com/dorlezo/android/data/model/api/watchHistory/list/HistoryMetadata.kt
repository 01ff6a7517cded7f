/*
 * Gson model of the title and episode details nested inside a list Item as its metadata.
 */
package com.dorlezo.android.data.model.api.watchHistory.list

import com.google.gson.annotations.SerializedName

/**
 * Gson can leave these non-null fields null when a key is missing from the JSON.
 */
data class HistoryMetadata(
    @SerializedName("air_date")
    val airDate: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("episode")
    val episode: Int,
    @SerializedName("episode_description")
    val episodeDescription: String,
    @SerializedName("episode_title")
    val episodeTitle: String,
    @SerializedName("id_episode")
    val idEpisode: Any,
    @SerializedName("id_movie")
    val idMovie: Int,
    @SerializedName("id_show")
    val idShow: Int,
    @SerializedName("imdb_rating")
    val imdbRating: Double,
    @SerializedName("poster")
    val poster: String,
    @SerializedName("season")
    val season: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("year")
    val year: Int
)
