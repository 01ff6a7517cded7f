/*
 * Shows watch history entries as rows with poster, title, year and, for episodes, season and
 * episode numbers. Each holder binds one Item and, on click, rebuilds a Content object from the
 * item's history metadata. It picks Episode, Movie or Show by the item's type string, then
 * navigates to the details screen with that object in a bundle. The three converters first fill a
 * CommonContent from the few metadata fields available and copy the rest from it, so fields the
 * history lacks keep CommonContent's defaults.
 */
package com.dorlezo.android.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.CommonContent
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.data.model.api.watchHistory.list.HistoryMetadata
import com.dorlezo.android.data.model.api.watchHistory.list.Item
import com.dorlezo.android.databinding.WatchHistoryRowBinding

class WatchHistoryRowAdapter(
    private val items: List<Item>,
    private val context: Context
) : RecyclerView.Adapter<WatchHistoryRowAdapter.HistoryItemViewHolder>() {
    /**
     * Holds the binding from the most recent onCreateViewHolder call. Each holder keeps its own
     * binding, so this field is simply overwritten.
     */
    private lateinit var itemBinding: WatchHistoryRowBinding
    class HistoryItemViewHolder(
        private val binding: WatchHistoryRowBinding,
        private val context: Context
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Item) {
            binding.apply {
                // The placeholder drawable shows while the poster loads.
                Glide.with(context).load(item.metadata.poster)
                    .placeholder(R.drawable.img_place_holder).into(selectedIv)
                tvName.text = item.metadata.title
                // Visibility is set in both branches because holders are recycled between episode
                // and non-episode rows.
                if (item.type == "episode") {
                    tvEpisode.visibility = View.VISIBLE
                    tvEpisode.text = "Season: ${item.metadata.season} - Episode: ${item.metadata.episode}"
                }
                else tvEpisode.visibility = View.GONE

                tvYear.text = item.metadata.year.toString()
                root.setOnClickListener {

                    // Only "episode" and "movie" are matched exactly. Any other type string is
                    // treated as a show.
                    val content: Content = when (item.type) {
                        "episode" -> {
                            metadataToEpisode(item.metadata)
                        }

                        "movie" -> {
                            metadataToMovie(item.metadata)
                        }

                        else -> {
                            metadataToShow(item.metadata)
                        }
                    }
                    // The object is passed under the key "content". bundleOf throws if Content is
                    // not a type a Bundle accepts.
                    val bundle = bundleOf("content" to content)
                    Navigation.findNavController(itemView)
                        .navigate(R.id.nav_details, bundle)
                }
            }
        }


        /**
         * Both the episode and its CommonContent prefer the episode's own description and fall
         * back to the general description when it is empty.
         */
        fun metadataToEpisode(metadata: HistoryMetadata): Episode {
            val content = CommonContent(
                description = metadata.episodeDescription.ifEmpty { metadata.description },
                poster = metadata.poster,
                suggestions = arrayListOf(),
                title = metadata.title,
                year = metadata.year
            )
            return Episode(
                airDate = metadata.airDate,
                description = metadata.episodeDescription.ifEmpty { metadata.description },
                episode = metadata.episode,
                id = (metadata.idEpisode as? Number)?.toInt()?:metadata.idMovie,
                idShow = metadata.idShow,
                poster = content.poster,
                season = metadata.season,
                title = content.title
            )
        }

        fun metadataToMovie(metadata: HistoryMetadata): Movie {
            val content = CommonContent(
                description = metadata.description,
                poster = metadata.poster,
                suggestions = arrayListOf(),
                title = metadata.title,
                year = metadata.year
            )
            // Everything except idMovie and the metadata-backed fields comes from CommonContent's
            // defaults. A null youtube becomes an empty string.
            return Movie(
                backdrop = content.backdrop,
                cast = content.cast,
                country = content.country,
                dateAdded = content.dateAdded,
                description = content.description,
                duration = content.duration,
                genres = content.genres,
                homepage = content.homepage,
                imdbId = content.imdbId,
                imdbRating = content.imdbRating,
                isActive = content.isActive,
                poster = content.poster,
                slug = content.slug,
                suggestions = content.suggestions,
                title = content.title,
                views = content.views,
                year = content.year,
                youtube = content.youtube ?: "",
                idMovie = metadata.idMovie
            )
        }

        fun metadataToShow(metadata: HistoryMetadata): Show {
            val content = CommonContent(
                description = metadata.description,
                poster = metadata.poster,
                suggestions = arrayListOf(),
                title = metadata.title,
                year = metadata.year
            )
            // Built like metadataToMovie but carrying idShow instead of idMovie.
            return Show(
                backdrop = content.backdrop,
                cast = content.cast,
                country = content.country,
                dateAdded = content.dateAdded,
                description = content.description,
                duration = content.duration,
                genres = content.genres,
                homepage = content.homepage,
                imdbId = content.imdbId,
                imdbRating = content.imdbRating,
                isActive = content.isActive,
                poster = content.poster,
                slug = content.slug,
                suggestions = content.suggestions,
                title = content.title,
                views = content.views,
                year = metadata.year,
                youtube = content.youtube ?: "",
                idShow = metadata.idShow
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryItemViewHolder {
        itemBinding =
            WatchHistoryRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HistoryItemViewHolder(itemBinding, context)
    }

    override fun onBindViewHolder(holder: HistoryItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Returns 0 only for a position equal to items.size. onCreateViewHolder inflates the same
        // layout for either value.
        return if (position == items.size) 0 else 1
    }

}
