/*
 * Results grid screen: a GridFragment constructed with the RESULTS grid type.
 */
package com.dorlezo.android.ui.screen.home.grid

class ResultsGridFragment : GridFragment(GridType.RESULTS)
