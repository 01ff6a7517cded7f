/*
 * Binds one reusable list cell to a content item or a cast member. bind first hides all three
 * stats blocks, then picks a path by runtime type. A cast cell shows an image and name and has no
 * click action. A content cell shows poster, title and year, and opens the details destination
 * with the item. One subtype method then turns on only its own stats block.
 */
package com.dorlezo.android.ui.viewholders

import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.google.gson.Gson
import com.dorlezo.android.R
import com.dorlezo.android.data.model.Quality
import com.dorlezo.android.data.model.api.Cast
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.databinding.ItemHomeListCellBinding
import com.dorlezo.android.utils.extensions.append
import com.dorlezo.android.utils.extensions.load

class ListItemViewHolder(internal val binding: ItemHomeListCellBinding, val glide: RequestManager) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(item: Any) {
        // Holders are recycled, so every stats block is hidden before the matching subtype method
        // re-enables one; an item that is neither Content nor Cast keeps the rest of its previous
        // binding.
        binding.llStatsMovies.visibility = View.GONE
        binding.clStatsShows.visibility = View.GONE
        binding.llStatsEpisodes.visibility = View.GONE
        if (item is Content) bindContent(item) else if (item is Cast) bindCast(item)
    }

    private fun bindCast(item: Cast) {
        binding.progressBar.visibility = View.GONE
        binding.mainCont.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the title and year space in the layout while the cast
        // name is shown.
        binding.tvTitle.visibility = View.INVISIBLE
        binding.tvYear.visibility = View.INVISIBLE
        binding.tvTitleCast.visibility = View.VISIBLE
        binding.ivBackground.load(item.image, glide, errorDrawable = R.drawable.img_place_holder)
        binding.tvTitleCast.text = item.name
        // A cast cell opens nothing, so a listener left from a content item is dropped.
        binding.root.setOnClickListener(null)
    }

    private fun bindContent(item: Content) {
        binding.progressBar.visibility = View.GONE
        binding.mainCont.visibility = View.VISIBLE
        binding.tvTitle.visibility = View.VISIBLE
        binding.tvYear.visibility = View.VISIBLE
        binding.tvTitleCast.visibility = View.GONE
        binding.ivBackground.load(
            item.posterImage,
            glide,
            errorDrawable = R.drawable.img_place_holder
        )
        binding.tvTitle.text = item.title
        binding.tvYear.text = item.getYearString(true)
        // The whole item is passed to the details destination under the key "content", so bundleOf
        // must accept its type or it throws.
        val bundle = bundleOf("content" to item)
        binding.root.setOnClickListener(
            Navigation.createNavigateOnClickListener(
                R.id.nav_details,
                bundle
            )
        )
        // The full item is serialized to JSON for the debug log on every bind.
        Log.d("item_data", Gson().toJson(item))
        // A content item that is none of these three subtypes shows no stats block.
        if (item is Movie) bindMovie(item) else if (item is Show) bindShow(item) else if (item is Episode) bindEpisode(
            item
        )
    }

    private fun bindMovie(item: Movie) {
        binding.llStatsMovies.visibility = View.VISIBLE
        binding.tvRatingMovies.text = item.rating
        binding.tvDurationMovies.text = item.duration.toString()
        binding.tvQualityMovies.text = item.quality.toString()
        // HD and FHD get the accent tint; every other quality, including any added later, gets the
        // primary tint.
        binding.tvQualityMovies.backgroundTintList = when (item.quality) {
            Quality.HD, Quality.FHD -> {
                ContextCompat.getColorStateList(binding.root.context, R.color.colorAccent)
            }
            else -> {
                ContextCompat.getColorStateList(binding.root.context, R.color.colorPrimary)
            }
        }
    }

    private fun bindShow(item: Show) {
        binding.clStatsShows.visibility = View.VISIBLE
        // The shows block calls getYearString with false, while the header year uses true.
        binding.tvYearShows.text = item.getYearString(false)
        binding.tvRatingShows.text = item.rating
    }

    private fun bindEpisode(item: Episode) {
        binding.llStatsEpisodes.visibility = View.VISIBLE
        // The text is cleared before the two appends so that season and episode text from a
        // previously bound item is not kept.
        binding.tvMetadataEpisodes.text = ""
        binding.tvMetadataEpisodes.append(item.seasonString, R.color.colorAccent, true)
        binding.tvMetadataEpisodes.append(item.episodeString, android.R.color.white, true)
    }

}
