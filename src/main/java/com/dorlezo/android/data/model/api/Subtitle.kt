/*
 * Subtitle is a data class describing one subtitle entry read from JSON. completeUrl turns its
 * relative url into a full Uri by putting it after a fixed base prefix.
 */
package com.dorlezo.android.data.model.api

import android.net.Uri
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Subtitle(
    @SerializedName("hash")
    val hash: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("id_movie")
    val idMovie: Int = 0,
    @SerializedName("is_approved")
    val isApproved: Int = 0,
    @SerializedName("is_moderated")
    val isModerated: Int = 0,
    @SerializedName("language")
    val language: String = "",
    @SerializedName("release_title")
    val releaseTitle: String = "",
    @SerializedName("url")
    val url: String = ""
): Serializable {

    /**
     * The url is added after the prefix without changes or encoding.
     */
    val completeUrl: Uri get() {
        return if (url.isNotEmpty()) {
            Uri.parse("https://media-host.example/$url")
        } else {
            // Returns Uri.EMPTY rather than null, so callers test against it.
            Uri.EMPTY
        }

    }
}
