/*
 * Configures the swipe screen titled "Watch Later" with movie and show paths.
 */
package com.dorlezo.android.ui.screen.swipe

class WatchLaterSwipeFragment : SwipeFragment(
    "Watch Later",
    urlLeft = "watch-later-movies",
    urlRight = "watch-later-shows",
) {

}
