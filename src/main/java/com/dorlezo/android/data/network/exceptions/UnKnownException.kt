/*
 * Unlike the other exceptions here it extends plain Exception, so IOException handlers miss it.
 */
package com.dorlezo.android.data.network.exceptions

class UnKnownException : Exception() {

    override val message: String
        get() = "Some Unknown Error Occurred"
}
