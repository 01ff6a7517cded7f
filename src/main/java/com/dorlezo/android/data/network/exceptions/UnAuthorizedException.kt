/*
 * An IOException with no arguments, carrying a fixed unauthorized-user message text.
 */
package com.dorlezo.android.data.network.exceptions

import java.io.IOException

class UnAuthorizedException : IOException() {

    override val message: String
        get() = "User Unauthorized"
}
