package com.dorlezo.android.data.model.api

/**
 * Represents a Season
 *
 * @property [id] Is the Season number
 * @property [episodes] Episodes in the season
 *
 */
class Season {
    var id = 0//Season Number
    val episodes = ArrayList<Episode>()

    constructor() {}

    constructor(collection: List<Episode>) {
        // Only the first episode sets the season. An empty list or a season of 0 or below leaves
        // id at 0 and no episodes.
        collection.firstOrNull()?.let { episode ->
            if (episode.season > 0) {
                id = episode.season
                episodes.addAll(collection.sortedBy { it.episode })
            }
        }
    }

    override fun toString(): String {
        return "Season $id"
    }
}
