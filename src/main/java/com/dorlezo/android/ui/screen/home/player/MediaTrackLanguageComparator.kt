/*
 * Orders cast media tracks by language string; compareValues puts tracks with a null language
 * first.
 */
package com.dorlezo.android.ui.screen.home.player

import com.google.android.gms.cast.MediaTrack

class MediaTrackLanguageComparator : Comparator<MediaTrack> {
    override fun compare(track1: MediaTrack, track2: MediaTrack): Int {
        return compareValues(track1.language, track2.language)
    }
}
