/*
 * Shows grid screen: a GridFragment constructed with the SHOWS grid type.
 */
package com.dorlezo.android.ui.screen.home.grid

class ShowsGridFragment : GridFragment(GridType.SHOWS)
