/*
 * Reply body with one flag; a missing "success" field reads as false.
 */
package com.dorlezo.android.data.network.response

import com.google.gson.annotations.SerializedName

class PostResponse(@SerializedName("success") val success: Boolean = false)
