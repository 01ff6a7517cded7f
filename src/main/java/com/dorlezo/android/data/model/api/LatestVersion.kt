/*
 * Names a list of LatestVersionItem entries as its own type, adding no members.
 */
package com.dorlezo.android.data.model.api

class LatestVersion : ArrayList<LatestVersionItem>()
