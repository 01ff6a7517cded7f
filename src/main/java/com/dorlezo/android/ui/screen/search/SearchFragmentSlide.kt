/*
 * Shows a short preview of movie or show search results, driven by a query held in a view model
 * shared with the host screen. Each change of that query cancels the running search coroutine,
 * empties the list, fetches fresh results through the view model, trims them to a few items and
 * notifies the adapter again. When results overflow, the adapter shows a bottom entry whose click
 * opens the full results screen. onCreateView must run first, because the type and binding it sets
 * are read by every later step.
 */
package com.dorlezo.android.ui.screen.search

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.databinding.FragmentSearchSlideBinding
import com.dorlezo.android.ui.adapters.SearchAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SearchFragmentSlide : Fragment() {

    private lateinit var binding: FragmentSearchSlideBinding
    private lateinit var adapter: SearchAdapter
    private lateinit var type: SearchType

    private val viewModel: SearchViewModel by sharedViewModel()
    private var searchJob: Job? = null

    /**
     * The adapter holds this same instance, so each change here is followed by a matching adapter
     * notification.
     */
    private val list = ArrayList<Content>()

    private var query = ""

    /**
     * Reads the query from the view model rather than the field below; for "star wars" among
     * movies the title becomes "Movies: star wars" and the query parameter becomes star%20wars.
     */
    private val showAllClickListener = {
        val query = viewModel.query.value
        val title = (if (isMovie()) "Movies" else "Shows") + ": $query"
        val url =
            "https://trailers-api.example/v1/${if (isMovie()) "movies" else "shows"}?filters[q]=${Uri.encode(query)}"
        val bundle = bundleOf("argument_title" to title, "argument_url" to url)
        viewModel.isSearchActive.value = false
        Navigation.findNavController(binding.root).navigate(R.id.nav_results, bundle)
    }

    companion object {
        private const val MAX_ITEMS = 5

        const val FRAGMENT_TYPE = "fragment_type"

        /**
         * Storing the type in arguments lets it survive fragment recreation; onCreateView reads it
         * back.
         */
        fun newInstance(type: SearchType): SearchFragmentSlide {
            return SearchFragmentSlide().apply {
                arguments = bundleOf(FRAGMENT_TYPE to type)
            }
        }
    }

    enum class SearchType {
        Movies, Shows
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A missing or wrongly typed argument falls back to Movies.
        type = arguments?.getSerializable(FRAGMENT_TYPE) as? SearchType ?: SearchType.Movies
        binding = FragmentSearchSlideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
        setupSearch()
    }

    private fun setupUI() {
        adapter = SearchAdapter(list, Glide.with(this), viewModel, showAllClickListener)

        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@SearchFragmentSlide.context)
            adapter = this@SearchFragmentSlide.adapter
        }
    }

    /**
     * With an empty adapter the last visible position is -1 and itemCount - 1 is also -1, so this
     * returns true.
     */
    private fun isLastItemFocused(): Boolean {
        val lastVisibleItemPosition =
            (binding.recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        val totalItemCount = adapter.itemCount
        return lastVisibleItemPosition == totalItemCount - 1
    }

    private fun setupSearch() {
        // Bound to the view lifecycle, so a recreated view observes again and receives the current
        // query at once.
        viewModel.query.observe(viewLifecycleOwner) { search(it) }
    }

    private fun search(query: String) {
        // Cancel the previous search before starting a new one
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {

            show(progress = true)

            // The old count is taken before clearing so the removal notice covers every previously
            // shown row.
            val count = adapter.itemCount
            list.clear()
            adapter.notifyItemRangeRemoved(0, count)

            try {
                // Call search functions based on the fragment type
                val result = when {
                    isMovie() -> viewModel.searchMovies(query)
                    else -> viewModel.searchShows(query)
                }

                list.addAll(result)

                // Eight results keep the first five and turn on the bottom entry; five or fewer
                // keep all and turn it off.
                if (list.size > MAX_ITEMS) {

                    // Keep only the first MAX_ITEMS items
                    list.removeAll(list.subList(MAX_ITEMS, list.size))

                    // Show the ShowAll item in the last position of list
                    adapter.displayBottom = true

                } else {

                    // Hide show all button
                    adapter.displayBottom = false

                }

            } catch (e: Exception) {
                // A failed request is only logged, and the code then goes on to the
                // empty-or-results display below.
                Log.v("SearchFragment", e.message ?: "No Message")
            }
            // A search cancelled by a newer query stops here, whatever its request reported.
            ensureActive()

            // The message and insert notice come after the list is final; the insert count is read
            // from the adapter, so it includes the bottom entry whenever the adapter counts it.
            if (list.isNotEmpty()) show() else show(message = "Nothing Found")

            // Update text of the ShowAll Item
            adapter.message = (
                if (isMovie()) "Movies (${viewModel.moviesTotal.value}) Show All"
                else "Shows (${viewModel.showsTotal.value}) Show All"
            )

            // Now notify the adapter that there are new items
            adapter.notifyItemRangeInserted(0, adapter.itemCount)
        }
    }

    /**
     * Called with no arguments it hides the whole overlay; any flag or a non-empty message shows
     * it.
     */
    private fun show(errorOccurred: Boolean = false, progress: Boolean = false, message: String = "") {
        if (errorOccurred || progress || message.isNotEmpty()) {

            binding.errorView.root.visibility = View.VISIBLE
            binding.errorView.progressBar.visibility = if (progress) View.VISIBLE else View.GONE
            binding.errorView.tvError.visibility = if (errorOccurred) View.VISIBLE else View.GONE
            binding.errorView.btnRetry.visibility = if (errorOccurred) View.VISIBLE else View.GONE
            binding.errorView.tvError.text = if (errorOccurred) getString(R.string.error_message) else message
            // This later assignment decides the text's visibility, so the text shows only when a
            // message was passed.
            binding.errorView.tvError.visibility = if (message.isNotEmpty()) View.VISIBLE else View.GONE

        } else {

            binding.errorView.root.visibility = View.GONE

        }
    }

    /**
     * Shows is chosen by any type other than Movies.
     */
    private fun isMovie() = type == SearchType.Movies
}
