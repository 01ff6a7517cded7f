/*
 * Shows search results in a RecyclerView, with an optional extra footer row holding a button after
 * the last result. getItemCount and isBottomItem use the same condition (displayBottom set and a
 * non-empty list), which puts the footer at index list.size. getItemViewType turns that index into
 * BOTTOM, onCreateViewHolder inflates the matching layout, and onBindViewHolder binds by position
 * and holder type. Clicking a result sets viewModel.isSearchActive to false and navigates to the
 * details destination with the item; clicking the footer invokes showAllCallback. message and
 * displayBottom are plain fields, so changes appear only when rows are rebound.
 */
package com.dorlezo.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.dorlezo.android.R
import com.dorlezo.android.data.model.Quality
import com.dorlezo.android.data.model.api.CommonContent
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.databinding.ItemSearchBottomBinding
import com.dorlezo.android.databinding.ItemSearchListBinding
import com.dorlezo.android.ui.screen.search.SearchViewModel
import com.dorlezo.android.utils.extensions.load

class SearchAdapter(
    val list: ArrayList<out Content>,
    val glide: RequestManager,
    val viewModel: SearchViewModel,
    val showAllCallback: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Label for the footer button; bindBottom shows "Show All" while this is empty.
     */
    var message: String=""
    /**
     * The footer row exists only while this is true and the list has at least one result.
     */
    var displayBottom: Boolean = false

    /**
     * Every holder, the footer included, gets the focus highlight listener. Binding checks both
     * the position and the holder type, so a holder whose type does not match its position binds
     * nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) view.setBackgroundResource(R.drawable.rv_focus_item)
            else view.setBackgroundResource(android.R.color.transparent)
        }
        if(isBottomItem(position) && holder is BottomViewHolder){
            bindBottom(holder)
        } else if(holder is SearchViewHolder){
            bindContent(list[position], holder)
        }
    }

    private fun bindBottom(vh: BottomViewHolder){
        vh.binding.btnShowAll.text = if(message.isNotEmpty()) message else "Show All"
        vh.binding.btnShowAll.setOnClickListener { showAllCallback.invoke() }
    }

    /**
     * Sets every field on each bind, because holders are recycled and would otherwise keep values
     * from an earlier item.
     */
    private fun bindContent(item: Content, viewHolder: SearchViewHolder){
        viewHolder.binding.ivBackground.load(item.posterImage, glide, errorDrawable = R.drawable.img_place_holder)
        viewHolder.binding.tvTitle.text = item.title
        viewHolder.binding.tvRating.text = item.rating
        viewHolder.binding.tvQuality.text = item.quality.toString()
        if(item is CommonContent){
            viewHolder.binding.tvYear.text = item.getYearString()
            // Only a positive duration is shown, e.g. 95 gives text "95" and a visible field,
            // while 0 hides the field.
            if (item.duration>0){
                viewHolder.binding.tvDuration.text = item.duration.toString()
                viewHolder.binding.tvDuration.visibility = View.VISIBLE
            } else {
                viewHolder.binding.tvDuration.visibility = View.GONE
            }
        } else{
            viewHolder.binding.tvYear.text = ""
            viewHolder.binding.tvDuration.text= ""
        }
        // Shows hide the quality badge. Any other content shows it, tinted with colorAccent for HD
        // or FHD and with colorPrimary for every other quality.
        if(item is Show){
            viewHolder.binding.tvQuality.visibility = View.GONE
        } else {
            viewHolder.binding.tvQuality.visibility = View.VISIBLE
            viewHolder.binding.tvQuality.backgroundTintList = when (item.quality) {
                Quality.HD, Quality.FHD -> {
                    ContextCompat.getColorStateList(viewHolder.binding.root.context, R.color.colorAccent)
                }
                else -> {
                    ContextCompat.getColorStateList(viewHolder.binding.root.context, R.color.colorPrimary)
                }
            }
        }
        // The bundle is built at bind time under key "content", so a click navigates with the item
        // that was bound to this holder.
        val bundle = bundleOf("content" to item)
        viewHolder.itemView.setOnClickListener {
            // Search is marked inactive before navigation starts.
            viewModel.isSearchActive.value = false
            Navigation.findNavController(viewHolder.itemView)
                .navigate(R.id.nav_details, bundle)
        }

    }

    /**
     * viewType comes from getItemViewType; any value other than BOTTOM gets a result row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == BOTTOM){
            val binding: ItemSearchBottomBinding = ItemSearchBottomBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            BottomViewHolder(binding)
        } else{
            val binding: ItemSearchListBinding = ItemSearchListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SearchViewHolder(binding)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(isBottomItem(position)){
            BOTTOM
        }else{
            CONTENT
        }
    }

    /**
     * The view type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    companion object{
        const val BOTTOM = 0
        const val CONTENT = 1
    }

    /**
     * Example: 5 results with displayBottom true gives 6 rows, with the footer at position 5. An
     * empty list gives 0 rows, so the footer never shows on its own.
     */
    override fun getItemCount(): Int {
        return if(displayBottom && list.isNotEmpty()) list.size+1 else list.size
    }

    /**
     * Must keep the same condition as getItemCount, so that the footer is exactly the one position
     * past the last result.
     */
    private fun isBottomItem(position: Int): Boolean{
        return displayBottom && list.isNotEmpty() && position==list.size
    }

    class SearchViewHolder(val binding: ItemSearchListBinding) : RecyclerView.ViewHolder(binding.root)
    class BottomViewHolder(val binding: ItemSearchBottomBinding) : RecyclerView.ViewHolder(binding.root)
}
