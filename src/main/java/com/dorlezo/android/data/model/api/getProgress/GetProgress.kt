/*
 * Carries duration and progress as text; either takes a default when missing.
 */
package com.dorlezo.android.data.model.api.getProgress

data class GetProgress(
    val duration: String = "",
    val progress: String = ""
)
