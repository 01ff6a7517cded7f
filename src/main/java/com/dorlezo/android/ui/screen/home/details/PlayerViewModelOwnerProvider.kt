/*
 * Wraps one Fragment as a no-argument producer that hands back that same instance on every call.
 */
package com.dorlezo.android.ui.screen.home.details

import androidx.fragment.app.Fragment

class PlayerViewModelOwnerProvider(
    private val fragment: Fragment,
) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
