/*
 * Holds a subtitle option's nullable display name and identifier, both mutable.
 */
package com.dorlezo.android.data.model

data class SubtitleSelectionModel(var name: String?, var id: String?) {

    override fun toString(): String {
        return "SubtitleSelectionModel(name=$name, id=$id)"
    }
}
