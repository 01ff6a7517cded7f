/*
 * Episodes grid screen: a GridFragment constructed with the EPISODES grid type.
 */
package com.dorlezo.android.ui.screen.home.grid

class EpisodesGridFragment : GridFragment(GridType.EPISODES)
