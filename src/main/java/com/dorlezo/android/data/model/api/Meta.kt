/*
 * Carries paging numbers: current page, page count, page size and total count. Each one is
 * nullable, so callers must handle a missing value.
 */
package com.dorlezo.android.data.model.api

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("currentPage")
    val currentPage: Int? = null,
    @SerializedName("pageCount")
    val pageCount: Int? = null,
    @SerializedName("perPage")
    val perPage: Int? = null,
    @SerializedName("totalCount")
    val totalCount: Int? = null
)
