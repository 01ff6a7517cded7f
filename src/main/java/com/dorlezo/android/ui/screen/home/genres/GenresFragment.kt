/*
 * Shows genre rows for either movies or TV shows in a vertical list, with a radio group to switch
 * between the two types. Creating the view builds the adapter around a shared list and then starts
 * a load. Each load cancels any earlier request, empties the list, asks the view model for rows of
 * the selected type and refills the list, telling the adapter about each range change. The error
 * view also serves as the loading overlay, and its retry button repeats the load.
 */
package com.dorlezo.android.ui.screen.home.genres

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.GenreRow
import com.dorlezo.android.databinding.FragmentGenresBinding
import com.dorlezo.android.ui.adapters.GenresAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class GenresFragment : Fragment() {

    private val viewModel by viewModel<GenresViewModel>()
    /**
     * Owned here and handed to the adapter by reference, so it must be changed in place and the
     * adapter notified after each change.
     */
    private val list = ArrayList<GenreRow>()
    private lateinit var binding: FragmentGenresBinding
    private lateinit var adapter: GenresAdapter
    /**
     * Holds the request still running so that a new load can cancel it first; switching type
     * quickly then cannot let an older result refill the list.
     */
    private var requestJob: Job? = null

    private fun setupUI(binding: FragmentGenresBinding) {
        adapter = GenresAdapter(
            list,
            Glide.with(this),
            resources.getInteger(R.integer.horizontal_cells)
        )
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        binding.errorView.btnRetry.setOnClickListener {
            getData()
        }

        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            binding.tvHeader.text =
                if (checkedId == binding.rbMovies.id) "Movies Genres" else "TV Shows Genres"
            getData()

        }
    }

    private fun getData() {
        requestJob?.cancel()
        requestJob = lifecycleScope.launch {
            try {
                show(progress = true)
                // The size is captured before clearing because notifyItemRangeRemoved needs the
                // count of rows that were on screen.
                val removedCount = list.size
                list.clear()
                adapter.notifyItemRangeRemoved(0, removedCount)
                val type = if (isMoviesSelected()) "movies" else "shows"

                list.addAll(viewModel.getGenreWithItems(type))
                adapter.notifyItemRangeInserted(0, list.size)
                adapter.isMoviesSelected = isMoviesSelected()
                show()
            } catch (e: Exception) {
                Amplitude.getInstance().logEvent("GENRES_FRAGMENT == message ==" + e.message + " = localized message = " + e.localizedMessage)
                Log.v("HomeActivity", "Error ${e.message}")

                show(error = true)
            }
        }
    }

    /**
     * Progress and error share one overlay: either flag shows it with only its own widgets
     * visible, and passing neither flag hides it entirely.
     */
    private fun show(error: Boolean = false, progress: Boolean = false) {
        if (error || progress) {
            binding.errorView.root.visibility = View.VISIBLE
            binding.errorView.progressBar.visibility = if (progress) View.VISIBLE else View.GONE
            binding.errorView.ivError.visibility = if (error) View.VISIBLE else View.GONE
            binding.errorView.tvError.visibility = if (error) View.VISIBLE else View.GONE
            binding.errorView.btnRetry.visibility = if (error) View.VISIBLE else View.GONE
        } else {
            binding.errorView.root.visibility = View.GONE
        }
    }

    private fun isMoviesSelected() =
        binding.radioGroup.checkedRadioButtonId == binding.rbMovies.id

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must be assigned before setupUI and getData, which both read it.
        binding = FragmentGenresBinding.inflate(inflater, container, false)
        setupUI(binding)

        getData()
        return binding.root
    }
}
