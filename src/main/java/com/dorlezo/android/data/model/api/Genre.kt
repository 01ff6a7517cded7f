/*
 * Describes one genre read from JSON, plus an isChecked selection flag that has no serialized key.
 * toString returns only the title, so printing a genre shows its name.
 */
package com.dorlezo.android.data.model.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Genre(
    @SerializedName("id_genre")
    val idGenre: String = "",
    @SerializedName("id")
    val id: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("slug")
    val slug: String = "",
    var isChecked: Boolean = false,
) : Serializable {
    override fun toString(): String = title
}
