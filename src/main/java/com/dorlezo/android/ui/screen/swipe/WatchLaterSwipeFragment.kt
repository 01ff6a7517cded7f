package com.dorlezo.android.ui.screen.swipe

/**
 * Endpoints are given as relative path segments.
 */
class WatchLaterSwipeFragment : SwipeFragment(
    "Watch Later",
    url_movies = "watch-later-movies",
    url_tvshows = "watch-later-shows",
) {

}
