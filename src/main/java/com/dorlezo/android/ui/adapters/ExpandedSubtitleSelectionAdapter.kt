/*
 * Turns cast media tracks into selectable rows and rebuilds those rows when the user filters by
 * language. initNames converts the current filtered tracks into SubtitleSelectionModel rows and
 * numbers repeated languages through the map. filter refills filteredList from the full items,
 * clears the map and reruns initNames before it notifies. A click passes the row's id and name to
 * onSelect, with empty strings for the None row.
 */
package com.dorlezo.android.ui.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.cast.MediaTrack
import com.dorlezo.android.R
import com.dorlezo.android.data.model.SubtitleMultipleLanguage
import com.dorlezo.android.data.model.SubtitleSelectionModel
import com.dorlezo.android.databinding.SubtitleRvRowBinding
import java.util.Locale

/**
 * Subtitle picker over cast tracks. Row 0 is always a "None" entry with null name and id, and the
 * tracks follow. onSelect receives the id and the displayed name.
 */
class ExpandedSubtitleSelectionAdapter(
    private val items: ArrayList<MediaTrack>,
    private val selectedId: Long,
    val onSelect: (id: String, languageString: String) -> Unit
) :
    RecyclerView.Adapter<ExpandedSubtitleSelectionAdapter.SubtitleViewHolder>() {
    /**
     * Working copy that initNames reads; filter rebuilds it and leaves items unchanged.
     */
    private var filteredList = ArrayList<MediaTrack>(items)
    /**
     * Running count per language; only the total field is read or advanced here.
     */
    var map = HashMap<String, SubtitleMultipleLanguage>()
    val list = ArrayList<SubtitleSelectionModel>()


    init {
        initNames()
    }

    private fun initNames() {
        //  assigning other names
        // this becomes complicated because names are repeated so using map to set names
        list.add(SubtitleSelectionModel(null, null))
        for (track in filteredList) {
            if (track.language != null) {
                // Numbering follows list order: tracks en, fr, en become "en 1", "fr 1", "en 2".
                // Even a language that appears once gets a number, and a track with a null
                // language gets no row.
                map[track.language!!] =
                    SubtitleMultipleLanguage(((map[track.language]?.total) ?: 0) + 1, 0)
                list.add(
                    SubtitleSelectionModel(
                        "${track.language} ${map[track.language]?.total}",
                        track.id.toString()
                    )
                )
            }
        }
    }

    inner class SubtitleViewHolder(binding: SubtitleRvRowBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubtitleViewHolder {
        val binding = SubtitleRvRowBinding.inflate(LayoutInflater.from(parent.context), parent,false)
        return SubtitleViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SubtitleViewHolder, position: Int) {
        val item = list[position]
        val name = item.name?:"None"
        // Only the first character is title-cased, so "en 2" shows as "En 2".
        holder.itemView.findViewById<TextView>(R.id.tv_sts).text = name.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

        // SELECTING THE POSITION THAT IS ALREADY SELECTED
        // ID == ARRAY_NUMBER+1

        if (selectedId == -1L && position == 0) {
            // A selectedId of -1 marks the None row as selected.
            holder.itemView.findViewById<ImageView>(R.id.selected_iv).visibility = android.view.View.VISIBLE
        } else {
            Log.i("language_condition", (item.id).toString())

            Log.i("language_condition", selectedId.toString())

            // Otherwise a row is checked when its track id equals selectedId minus one: with
            // selectedId 4, the row for track id 3 shows the mark. Both branches set visibility,
            // so recycled rows are reset.
            if (item.id?.toLong() == selectedId - 1) {
                Log.i("jsonData", "true")

                holder.itemView.findViewById<ImageView>(R.id.selected_iv).visibility = android.view.View.VISIBLE
            } else holder.itemView.findViewById<ImageView>(R.id.selected_iv).visibility = android.view.View.GONE
        }

        // CALLING THE LAMBDA WHEN CLICKED
        holder.itemView.setOnClickListener {
             onSelect(item.id?:"",item.name?:"")
        }
    }

    fun filter(query: String) {
        list.clear()
        filteredList.clear()
        // An empty query restores every track. Any other query keeps tracks whose language
        // contains it, ignoring case, so tracks with no language are dropped.
        if (query.isEmpty()) {
            filteredList.addAll(items)
        } else {
            for (track in items) {
                if (track.language?.lowercase(Locale.getDefault())?.contains(query.lowercase(Locale.getDefault())) == true) {
                    filteredList.add(track)
                }
            }
        }
        // The map must be cleared before initNames runs, or the numbering would continue from the
        // previous counts.
        map.clear()
        initNames()
        notifyDataSetChanged()
    }
}
