/*
 * Gson deserializer that turns one JSON object into a concrete Content subtype. A "type" string of
 * movie, show or episode picks the class directly. Any other value, or no "type" at all, falls
 * back to guessing from which id fields are present, and then to base Content. Every branch parses
 * with a private plain Gson, so nested Content fields are read by reflection without passing
 * through this dispatch again.
 */
package com.dorlezo.android.data.network.response

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Show

import java.lang.reflect.Type

class ContentDeserializer : JsonDeserializer<Content> {
    /**
     * A plain Gson with no adapters registered, so it never calls back into this deserializer.
     */
    val gson = Gson()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Content {
        // Gson throws IllegalStateException here if the element is an array or primitive rather
        // than an object.
        val jsonObject = json.asJsonObject

        return when {
            jsonObject.has("type") -> {
                // An unrecognised value such as "trailer" does not fail; it drops to field-based
                // detection.
                when (jsonObject.get("type").asString) {
                    "movie" -> deserializeMovie(jsonObject)
                    "show" -> deserializeShow(jsonObject)
                    "episode" -> deserializeEpisode(jsonObject)
                    else -> deserializeWithoutType(jsonObject)
                }
            }
            else -> deserializeWithoutType(jsonObject)
        }
    }

    // Guesses the concrete type from the id fields present when no "type" is given
    private fun deserializeWithoutType(jsonObject: JsonObject): Content {
        return when {
            // Order decides ties: an object with both "id_movie" and "episode" becomes a Movie,
            // and one with "episode" and "id_show" becomes an Episode.
            jsonObject.has("id_movie") -> deserializeMovie(jsonObject)
            jsonObject.has("episode") -> deserializeEpisode(jsonObject)
            jsonObject.has("id_shows") || jsonObject.has("id_show") -> deserializeShow(jsonObject)
            else -> deserializeContent(jsonObject)
        }
    }

    private fun deserializeContent(jsonObject: JsonObject): Content {
        return gson.fromJson(jsonObject, Content::class.java)
    }

    private fun deserializeMovie(jsonObject: JsonObject): Content {
        return gson.fromJson(jsonObject, Movie::class.java)
    }

    private fun deserializeShow(jsonObject: JsonObject): Content {
        return gson.fromJson(jsonObject, Show::class.java)
    }

    private fun deserializeEpisode(jsonObject: JsonObject): Content {
        return gson.fromJson(jsonObject, Episode::class.java)
    }
}
