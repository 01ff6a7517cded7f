/*
 * Feeds an endless carousel: the adapter reports Int.MAX_VALUE rows and folds each position back
 * into the item list by modulo, so the list repeats. One holder fills the text fields, the quality
 * badge and two buttons that open the details destination, the trailer button adding a flag.
 * CommonContent items also get genre, duration and a background chosen by orientation.
 */
package com.dorlezo.android.ui.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.dorlezo.android.R
import com.dorlezo.android.data.model.Quality
import com.dorlezo.android.data.model.api.CommonContent
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.databinding.ItemHomeCarouselCellBinding
import com.dorlezo.android.utils.extensions.load

class CarouselRowAdapter(
    private val items: ArrayList<Content>,
    val glide: RequestManager
) : RecyclerView.Adapter<CarouselRowAdapter.HeroItemViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeroItemViewHolder {
        val binding = ItemHomeCarouselCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HeroItemViewHolder(binding)
    }

    private fun getItem(listPosition: Int): Content {
        // Wraps the position into the list: with 5 items, position 12 maps to index 2. The list
        // must not be empty, because modulo by zero throws.
        return items[listPosition % items.size]
    }

    override fun onBindViewHolder(holder: HeroItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is CommonContent -> { holder.bind(item) }
            else -> { holder.bindContent(item) }
        }
    }

    /**
     * The count is effectively unbounded so the user can keep scrolling; getItem keeps every index
     * in range.
     */
    override fun getItemCount(): Int = Int.MAX_VALUE

    inner class HeroItemViewHolder(private val binding: ItemHomeCarouselCellBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CommonContent) {
            // Passes false so the poster is not loaded here, because this method picks its own
            // background just below.
            bindContent(item, false)

            // The boolean resource varies by configuration, so landscape gets the hero image and
            // other orientations get the poster.
            if (binding.root.resources.getBoolean(R.bool.is_landscape))
                binding.ivBackground.load(item.heroImage, glide)
            else
                binding.ivBackground.load(item.posterImage, glide)

            binding.tvGenre.text = item.getGenresList()
            binding.tvDuration.text = item.duration.toString()
        }

        fun bindContent(item: Content, setBackground: Boolean = true) {
            if (setBackground) binding.ivBackground.load(item.posterImage, glide)
            binding.tvTitle.text = item.title
            binding.tvYear.text = item.getYearString()
            binding.tvRating.text = item.rating
            binding.tvDescription.text = item.description
            binding.tvQuality.text = item.quality.toString()
            // FHD and HD take the accent tint, and every other quality takes the primary color.
            binding.tvQuality.backgroundTintList = when (item.quality) {
                Quality.FHD, Quality.HD -> ContextCompat.getColorStateList(binding.root.context, R.color.colorAccent)
                else -> ContextCompat.getColorStateList(binding.root.context, R.color.colorPrimary)
            }

            val bundle = bundleOf("content" to item)
            binding.btnPlay.setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.action_nav_home_to_nav_details, bundle)
            )
            // The trailer bundle differs from the play bundle only by play_trailer. Both listeners
            // are replaced on each bind, so a recycled holder never keeps an earlier item's
            // bundle.
            val trailerBundle = bundleOf("content" to item, "play_trailer" to true)
            binding.btnTrailer.setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.action_nav_home_to_nav_details, trailerBundle)
            )
        }
    }
}
