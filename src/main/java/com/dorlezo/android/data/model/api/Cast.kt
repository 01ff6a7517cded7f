/*
 * Holds one cast member parsed by Gson from JSON and kept Serializable, with case-insensitive role
 * checks and a full picture URL built from a relative path.
 */
package com.dorlezo.android.data.model.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Cast(
    @SerializedName("hero") val hero: String = "",
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("picture_url") val pictureUrl: String = "",
    @SerializedName("role") val role: String = ""
) : Serializable {
    /**
     * Role checks ignore case, so "Director" matches here; a role matching none of the three words
     * makes all three checks false.
     */
    val isDirector: Boolean get() = role.equals("director", true)
    val isCreator: Boolean get() = role.equals("creator", true)
    val isActor: Boolean get() = role.equals("actor", true)

    val image: String
        get() = buildString {
            append("https://media.example/")
            // An empty pictureUrl falls back to a small placeholder path, so image never ends at
            // the bare host prefix.
            append(pictureUrl.ifEmpty { "images/lm_images/no-image_card-small.jpg" })
        }
}
