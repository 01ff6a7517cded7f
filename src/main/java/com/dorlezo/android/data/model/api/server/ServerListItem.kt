/*
 * Describes one server, where domain, server_name and isSelected can change and selection starts
 * false.
 */
package com.dorlezo.android.data.model.api.server

data class ServerListItem(
    val created_at: String,
    var domain: String,
    val id: Int,
    val ip: String,
    var server_name: String,
    val updated_at: String,
    var isSelected: Boolean = false
)
