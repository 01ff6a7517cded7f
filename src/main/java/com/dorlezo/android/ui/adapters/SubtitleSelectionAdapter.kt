/*
 * Builds the rows of a subtitle picker from ExoPlayer track groups, with a fixed first row for
 * turning subtitles off. initNames turns the current filtered groups into display rows.
 * onBindViewHolder draws each row, marks the one matching selectedId with a check icon and reports
 * clicks through onSelect. filter rebuilds the filtered groups from the untouched items list,
 * clears the per-language counts and reruns initNames, so rows, counts and positions follow the
 * current query.
 */
package com.dorlezo.android.ui.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Tracks
import com.dorlezo.android.R
import com.dorlezo.android.data.model.SubtitleMultipleLanguage
import com.dorlezo.android.data.model.SubtitleSelectionModel
import com.dorlezo.android.databinding.SubtitleRvRowBinding
import java.util.Locale

/**
 * Lists subtitle track groups with a leading "None" row. The onSelect callback receives the row
 * position and the track group id, or "" for "None".
 */
class SubtitleSelectionAdapter(
    private val items: ArrayList<Tracks.Group>,
    private val selectedId: String,
    val onSelect: (Int,String) -> Unit
) : RecyclerView.Adapter<SubtitleSelectionAdapter.SubtitleViewHolder>() {
    /**
     * Working copy that filter empties and refills. items itself is never changed, so clearing a
     * query restores every group.
     */
    private var filteredList: ArrayList<Tracks.Group> = ArrayList(items)
    /**
     * Per-language counter. It must be cleared before each initNames run, or numbering would keep
     * growing across filters.
     */
    var map=HashMap<String,SubtitleMultipleLanguage>()
    val list = ArrayList<SubtitleSelectionModel>()
    init {
        initNames()
    }
    // First row is "None"; each language gets a running count to tell duplicate tracks apart
    private fun initNames() {
        list.add(SubtitleSelectionModel(null,null))
        for (group in filteredList) {
            // Only the first format of a group supplies its language. A group whose language is
            // null gets no row, because the let block is skipped.
            if( group.mediaTrackGroup.getFormat(0).language?.let { language ->
                val subtitleModel=map.get(language)
                var total=0
                if( subtitleModel!=null){
                    total=subtitleModel.total
                }
                total++
                map.put(language,SubtitleMultipleLanguage(total,0) );
                // Two groups in "en" give the labels "en 1" and "en 2", shown as "En 1" and "En 2"
                // after capitalisation.
                list.add(SubtitleSelectionModel("${language} ${map.get(language)?.total}",group.mediaTrackGroup.id))
            }!=null){
            }
        }
    }
    inner class SubtitleViewHolder(
        binding: SubtitleRvRowBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubtitleViewHolder {
        val binding =
            SubtitleRvRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SubtitleViewHolder(binding)
    }
    override fun getItemCount(): Int {
        return list.size
    }
    override fun onBindViewHolder(holder: SubtitleViewHolder, position: Int) {

        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.rv_focus_item)
            } else {
                v.setBackgroundResource(android.R.color.transparent)
            }
        }
        val item =list.get( position)
        var name=item.name?:"None"
        holder.itemView.findViewById<TextView>(R.id.tv_sts).text =
            name.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        // The None row is marked only when nothing is selected and no query has narrowed the list.
        // Once filtered, filteredList is shorter than items, so None stays unmarked.
        if(selectedId.isEmpty()&& position==0&&filteredList.size==items.size)
            holder.itemView.findViewById<ImageView>(R.id.selected_iv).visibility =View.VISIBLE
        else {
            Log.i("language_condition",item.id ?: "")
            Log.i("language_condition",selectedId)
            // Ids are also compared with colons stripped, so a row id "1:2" matches a selectedId
            // of "12".
            if(item.id?.replace(":","")==selectedId ){
                Log.i("jsonData","true")
                holder.itemView.findViewById<ImageView>(R.id.selected_iv).visibility =
                    View.VISIBLE
            }
            else if (item.id==selectedId){
                Log.i("jsonData","true")
                holder.itemView.findViewById<ImageView>(R.id.selected_iv).visibility =
                    View.VISIBLE
            } else {

                holder.itemView.findViewById<ImageView>(R.id.selected_iv).visibility =
                    View.GONE
            }
        }
        holder.itemView.setOnClickListener {
            // position is the one captured at bind time. The None row reports an empty id.
            onSelect.invoke(position,item.id ?: "")


        }
    }
    fun filter(query: String) {
        // Matching is a case-insensitive substring test on the first format's language, so "EN"
        // keeps groups in "en". An empty query keeps all groups.
        list.clear()
        filteredList.clear()
        if (query.isEmpty()) {
            filteredList.addAll(items)
        } else {
            for(item in items) {
                if (item.mediaTrackGroup.getFormat(0).language?.lowercase(Locale.getDefault())?.contains(query.lowercase(Locale.getDefault())) == true) {
                    filteredList.add(item)
                }
            }
        }
        map.clear()
        initNames()
        notifyDataSetChanged()
    }
}
