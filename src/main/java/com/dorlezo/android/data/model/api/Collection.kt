/*
 * Holds one collection parsed by Gson, carrying its list of Movie entries, with isActive and
 * paginated kept as Int values rather than Boolean.
 */
package com.dorlezo.android.data.model.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor, which lets Gson
 * keep these defaults for keys absent from the JSON.
 */
data class Collection(
    @SerializedName("attribute") val attribute: String = "",
    @SerializedName("collection_id") val collectionId: Int = 0,
    @SerializedName("description") val description: String = "",
    @SerializedName("is_active") val isActive: Int = 0,
    @SerializedName("movies") val movies: ArrayList<Movie> = arrayListOf(),
    @SerializedName("paginated") val paginated: Int = 0,
    @SerializedName("position") val position: Int = 0,
    @SerializedName("slug") val slug: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("url") val url: String = ""
) : Serializable
