/*
 * Binds paged Content into grid cells: PagingDataAdapter diffs the pages with ContentComparator,
 * each cell is inflated from ItemHomeListCellBinding and given the shared Glide RequestManager,
 * and a position whose item has not loaded yet switches its cell to the loading state.
 */
package com.dorlezo.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import com.bumptech.glide.RequestManager
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.databinding.ItemHomeListCellBinding
import com.dorlezo.android.ui.viewholders.ListItemViewHolder
import com.dorlezo.android.utils.ContentComparator

/**
 * Paged grid of content cells. A placeholder (null item) shows the cell's progress bar.
 */
class ListRowPagerAdapter(val glide: RequestManager) :
    PagingDataAdapter<Content, ListItemViewHolder>(ContentComparator) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder {
        val binding = ItemHomeListCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ListItemViewHolder(binding, glide)
    }

    override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
        // getItem also tells Paging which position was read, so binding near the loaded edge can
        // start the next page load; it returns null for a placeholder.
        val item = getItem(position)
        if (item != null) {
            holder.bind(item)
        } else {
            holder.binding.mainCont.visibility = View.GONE
            holder.binding.progressBar.visibility = View.VISIBLE
        }
    }
}
