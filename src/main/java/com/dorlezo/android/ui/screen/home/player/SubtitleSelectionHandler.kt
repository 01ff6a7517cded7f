/*
 * Applies a chosen subtitle track to the cast remote media client and records the choice in
 * Manager, then always dismisses the dialog.
 */
package com.dorlezo.android.ui.screen.home.player

import android.app.Dialog

import com.google.android.gms.cast.framework.media.RemoteMediaClient

class SubtitleSelectionHandler(val rmc: RemoteMediaClient, private val dialog: Dialog) : (String, String) -> Unit {
    override fun invoke(id: String, name: String) {
        Manager.selectedTrackId = id
        Manager.selectedLang = name
        // An empty id or name clears all active tracks; otherwise id must parse as a Long, or
        // toLong throws.
        if (Manager.selectedTrackId.isNotEmpty() && Manager.selectedLang.isNotEmpty()) {
            rmc.setActiveMediaTracks(longArrayOf(Manager.selectedTrackId.toLong(), Manager.selectedTrackId.toLong()))
            Manager.selectedTrackId = (id.toLong() + 1).toString()
        } else {
            rmc.setActiveMediaTracks(longArrayOf())
        }
        dialog.dismiss()
    }
}
