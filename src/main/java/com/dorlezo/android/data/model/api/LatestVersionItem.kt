/*
 * Holds one release record: its platform, version, link and creation time, all as non-null
 * strings.
 */
package com.dorlezo.android.data.model.api

data class LatestVersionItem(
    val created_at: String,
    val link: String,
    val platform: String,
    val version: String
)
