/*
 * Holds a mutable pair of subtitle counts, total and showed.
 */
package com.dorlezo.android.data.model

data class SubtitleMultipleLanguage(var total: Int, var showed: Int) {
    override fun toString(): String {
        return "SubtitleMultipleLanguage(total=$total, showed=$showed)"
    }
}
