/*
 * A swipe screen headed Favourites, with favourite movies on the left and favourite shows on the
 * right.
 */
package com.dorlezo.android.ui.screen.swipe

class FavoriteSwipeFragment : SwipeFragment(
    header = "Favourites",
    urlLeft = "favorite-movies",
    urlRight = "favorite-shows"
)
