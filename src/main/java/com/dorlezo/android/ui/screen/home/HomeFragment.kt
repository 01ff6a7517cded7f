/*
 * Shows the paged home feed in a RecyclerView and uses one error layout to show a spinner, an
 * error with a retry button, or nothing, according to the adapter's load states. onCreateView
 * inflates the binding. onViewCreated then builds the adapter, attaches the load-state listener,
 * starts collecting the feed and wires the retry button, in that order. The binding exists only
 * from onCreateView until onDestroyView clears it, so the fragment keeps no reference to a
 * destroyed view. Exceptions thrown while collecting are logged rather than shown.
 */
package com.dorlezo.android.ui.screen.home

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.dorlezo.android.R
import com.dorlezo.android.databinding.FragmentHomeBinding
import com.dorlezo.android.ui.adapters.HomeAdapter
import com.dorlezo.android.ui.screen.home.grid.GridViewModel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : Fragment() {

    private var _binding: FragmentHomeBinding? = null

    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, so it is
     * only used from view callbacks.
     */
    private val binding get() = _binding!!
    private val homeViewModel: HomeViewModel by viewModel()
    private val gridViewModel: GridViewModel by viewModel()

    /**
     * Assigned in setupUI; setupListeners runs after it, so the retry click always finds an
     * initialised adapter.
     */
    lateinit var homeAdapter: HomeAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }


    private fun setupUI() {
        // Gets a Glide request manager tied to this fragment, the column count from the
        // horizontal_cells resource and the RecyclerView itself.
        homeAdapter = HomeAdapter(
            Glide.with(this),
            resources.getInteger(R.integer.horizontal_cells),
            binding.rvHome
        )
        binding.rvHome.adapter = homeAdapter

        // A refresh in progress takes priority: the spinner shows and the error views hide even if
        // append or prepend currently hold an error.
        homeAdapter.addLoadStateListener { loadState ->

            if (loadState.refresh is LoadState.Loading) {
                // Loading state
                showError(show = false)
                binding.errorView.progressBar.visibility = View.VISIBLE
            } else {
                // Not loading state
                binding.errorView.progressBar.visibility = View.GONE

                // Handle Error state
                val error = when {
                    // The first matching branch wins, so an append error is reported ahead of
                    // prepend and refresh; for example, refresh NotLoading with append Error shows
                    // the error layout.
                    loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                    loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                    loadState.refresh is LoadState.Error -> {
                        binding.errorView.btnRetry.visibility = View.VISIBLE
                        loadState.refresh as LoadState.Error
                    }
                    else -> null
                }

                // Any of the three errors shows the image, text and retry button together; with
                // none (e.g. a retried page that loaded) they are hidden.
                showError(show = error != null)
            }
        }

        // Display data
        fetchData()
    }

    private fun setupListeners() {
        binding.errorView.btnRetry.setOnClickListener {
            // For an append or prepend retry, refresh is not Loading, so the spinner stays hidden
            // and the error views hide once the new state carries no error.
            homeAdapter.retry()
        }
    }

    // Collect the home feed into the adapter
    private fun fetchData() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Collection runs in the view's lifecycleScope, so it is cancelled when the
                // view is destroyed.
                homeViewModel.getHome().collect { homeAdapter.submitData(it) }
            } catch (e: Exception) {
                // The catch ends collection, so the feed stops updating until the view is
                // recreated and fetchData runs again.
                Amplitude.getInstance().logEvent("HOME_FRAGMENT_101 == message ==${e.message} = localized message = ${e.localizedMessage}")
                Log.v("HomeActivity", "Error ${e.message}")
            }
        }
    }

    // Display or hide error layout
    private fun showError(show: Boolean) {
        if (show) {
            binding.errorView.ivError.visibility = View.VISIBLE
            binding.errorView.tvError.visibility = View.VISIBLE
            binding.errorView.btnRetry.visibility = View.VISIBLE
        } else {
            binding.errorView.ivError.visibility = View.GONE
            binding.errorView.tvError.visibility = View.GONE
            binding.errorView.btnRetry.visibility = View.GONE
        }
    }
}
