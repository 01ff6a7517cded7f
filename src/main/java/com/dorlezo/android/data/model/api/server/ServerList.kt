/*
 * Types a mutable list of server entries, with ArrayList supplying all its behavior.
 */
package com.dorlezo.android.data.model.api.server

class ServerList : ArrayList<ServerListItem>()
