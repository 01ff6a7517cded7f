/*
 * Generic page envelope holding the "items" list and "_meta" paging data, with helpers that read
 * the meta counters.
 */
package com.dorlezo.android.data.network.response.base

import com.google.gson.annotations.SerializedName
import com.dorlezo.android.data.model.api.Meta

open class ListResponse<Item> {
    @SerializedName("items")
    val items: ArrayList<Item> = arrayListOf()

    @SerializedName("_meta")
    val meta: Meta = Meta()

    fun totalPages(): Int? = meta.pageCount

    /**
     * A missing totalCount reads as 0, unlike the other helpers, which return null.
     */
    fun totalCount(): Int = meta.totalCount ?: 0

    fun page(): Int? = meta.currentPage

    fun perPage():Int? = meta.perPage

    /**
     * True only when both values are known and current is below count: page 2 of 3 gives true,
     * page 3 of 3 or missing meta gives false.
     */
    fun hasMorePages(): Boolean {
        val currentPage = meta.currentPage
        val pageCount = meta.pageCount
        if (currentPage != null && pageCount != null && currentPage < pageCount) {
            return true
        }

        return false
    }
}
