/*
 * Gson-mapped paging figures for one watch history page: current page, page count, page size and
 * total item count.
 */
package com.dorlezo.android.data.model.api.watchHistory.list

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("currentPage")
    val currentPage: Int,
    @SerializedName("pageCount")
    val pageCount: Int,
    @SerializedName("perPage")
    val perPage: Int,
    @SerializedName("totalCount")
    val totalCount: Int
)
