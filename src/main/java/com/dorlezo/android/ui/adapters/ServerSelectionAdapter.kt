/*
 * Binds server entries into rows inflated from the subtitle row layout, using its text view for
 * the name and its image view as the tick.
 */
package com.dorlezo.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlezo.android.data.model.api.server.ServerListItem
import com.dorlezo.android.databinding.SubtitleRvRowBinding

/**
 * Rows show each server name with a tick on selected entries; a click only reports the row
 * position to onSelect.
 */
class ServerSelectionAdapter(
    private val items: ArrayList<ServerListItem>,
    val onSelect: (Int) -> Unit
) : RecyclerView.Adapter<ServerSelectionAdapter.ServerViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder {
        val binding = SubtitleRvRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ServerViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The tick reflects isSelected only as of the last bind. The click lambda captures the
     * position from bind time, and the callback receives that index into items.
     */
    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        holder.tvName.text = items[position].server_name

        if (items[position].isSelected) holder.ivSelected.visibility = View.VISIBLE else holder.ivSelected.visibility = View.GONE

        holder.itemView.setOnClickListener {
            onSelect.invoke(position)
        }
    }

    /**
     * Keeps references to selectedIv and tvSts so that each bind reuses them instead of looking
     * them up again.
     */
    inner class ServerViewHolder(binding:SubtitleRvRowBinding) : RecyclerView.ViewHolder(binding.root) {
        var ivSelected: ImageView = binding.selectedIv
        var tvName: TextView = binding.tvSts
    }
}
