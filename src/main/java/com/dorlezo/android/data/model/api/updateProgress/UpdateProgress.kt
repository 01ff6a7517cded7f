/*
 * Pairs a success flag with an Errors group that may be null.
 */
package com.dorlezo.android.data.model.api.updateProgress

data class UpdateProgress(
    val errors: Errors?,
    val success: Boolean
)
