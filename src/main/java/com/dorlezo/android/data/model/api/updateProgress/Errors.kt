/*
 * Holds one list of strings per field, and none of the lists may be null.
 */
package com.dorlezo.android.data.model.api.updateProgress

data class Errors(
    val duration: List<String>,
    val id_media: List<String>,
    val progress: List<String>,
    val type: List<String>
)
