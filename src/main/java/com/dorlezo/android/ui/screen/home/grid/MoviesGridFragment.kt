/*
 * Movies grid screen: a GridFragment constructed with the MOVIES grid type.
 */
package com.dorlezo.android.ui.screen.home.grid

class MoviesGridFragment : GridFragment(GridType.MOVIES)
