/*
 * Hands back the wrapped fragment every time it is invoked as a function.
 */
package com.dorlezo.android.ui.screen.home.details

import androidx.fragment.app.Fragment

class LoginViewModelOwnerProvider(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke() = fragment
}
