/*
 * Shows a finite list of items of any type through the shared ListItemViewHolder and gives each
 * holder the Glide request manager for its images. Every bind makes the content container visible
 * and hides the progress bar, then passes the item to the holder.
 */
package com.dorlezo.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.dorlezo.android.databinding.ItemHomeListCellBinding
import com.dorlezo.android.ui.viewholders.ListItemViewHolder

class CastRowAdapter(
    private val items: ArrayList<out Any>,
    val glide: RequestManager
) : RecyclerView.Adapter<ListItemViewHolder>() {
    private lateinit var itemBinding: ItemHomeListCellBinding

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder {
        itemBinding =
            ItemHomeListCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ListItemViewHolder(itemBinding, glide)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
        val item = items[position]

        // Visibility is set on every bind so that state left on a recycled holder does not carry
        // over.
        holder.binding.mainCont.visibility = View.VISIBLE
        holder.binding.progressBar.visibility = View.GONE

        holder.bind(item)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == items.size) 0 else 1
    }

}
