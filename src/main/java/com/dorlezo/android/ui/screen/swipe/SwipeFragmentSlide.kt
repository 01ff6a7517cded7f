/*
 * Shows one paged grid of content loaded from a URL passed in the fragment arguments.
 * onViewCreated resolves the URL, builds the grid and adapter, then collects the view model's
 * paging stream into that adapter. The adapter's load-state listener drives a shared overlay that
 * shows a spinner, an error with retry, or nothing. The binding exists only between onCreateView
 * and onDestroyView, so every view access goes through null-safe calls.
 */
package com.dorlezo.android.ui.screen.swipe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.dorlezo.android.R
import com.dorlezo.android.databinding.FragmentSwipeSlideBinding
import com.dorlezo.android.ui.adapters.ListRowPagerAdapter
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class SwipeFragmentSlide : Fragment() {

    companion object {
        const val ARGUMENT_URL = "argument_url"

        fun newInstance(title: String, url: String): SwipeFragmentSlide {
            val bundle = bundleOf(
                ARGUMENT_URL to url
            )
            return SwipeFragmentSlide().apply { arguments = bundle }
        }
    }

    private var _binding: FragmentSwipeSlideBinding? = null
    /**
     * Returns the nullable backing field, so after onDestroyView clears it, each view access
     * quietly does nothing.
     */
    private val binding get() = _binding

    lateinit var adapter: ListRowPagerAdapter
    private val viewModel: SwipeViewModel by viewModel()

    private var url = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSwipeSlideBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readData()
        setupUI()
        requestData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun readData() {
        // Relative paths get the backend base prefix, so "watch-later-movies" becomes the prefix
        // plus that path. An already-prefixed value is kept as is, and a missing argument stays
        // empty.
        if (url.isEmpty()) { // if no url is provided, try to read it from arguments
            url = arguments?.getString(ARGUMENT_URL, "") ?: ""
            if (url.isNotEmpty() && !url.startsWith("https://backend.example/v1/")) {
                url = "https://backend.example/v1/$url"
            }
        }
    }

    private fun setupUI() {
        adapter = ListRowPagerAdapter(Glide.with(this))
        // The column count comes from resources, so it can differ between device configurations.
        val spanCount = resources.getInteger(R.integer.horizontal_cells)
        binding?.recyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(this@SwipeFragmentSlide.context, spanCount, GridLayoutManager.VERTICAL, false)
            adapter = this@SwipeFragmentSlide.adapter
        }
        binding?.errorView?.btnRetry?.setOnClickListener {
            // Retries the loads that failed, through the paging adapter.
            adapter.retry()
        }
        adapter.addLoadStateListener { loadState ->
            if (loadState.refresh is LoadState.Loading) {
                show(progress = true)
            } else {
                // Append errors are checked before prepend and refresh errors. An error at any
                // edge shows the error overlay, and every other non-loading state hides it.
                val error = when {
                    loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                    loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                    loadState.refresh is LoadState.Error -> loadState.refresh as LoadState.Error
                    else -> null
                }
                if (error == null) {
                    show()
                } else {
                    show(error = true)
                }
            }
        }
    }

    private fun requestData() {
        // Empty data is submitted first so earlier items are cleared before the new stream
        // delivers pages.
        adapter.submitData(lifecycle, PagingData.empty())
        // Collection is tied to the view lifecycle, so it is cancelled at onDestroyView along with
        // the binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getItems(url).collect { adapter.submitData(it) }
        }
    }

    private fun show(
        error: Boolean = false,
        progress: Boolean = false,
        message: String = ""
    ) {
        // With all defaults the overlay is hidden; otherwise the spinner, text and retry button
        // are toggled separately.
        if (!error && !progress && message.isEmpty()) {
            binding?.errorView?.root?.visibility = View.GONE
        } else {
            binding?.errorView?.root?.visibility = View.VISIBLE
            binding?.errorView?.progressBar?.visibility = if (progress) View.VISIBLE else View.GONE
            binding?.errorView?.tvError?.visibility = if (error) View.VISIBLE else View.GONE
            binding?.errorView?.btnRetry?.visibility = if (error) View.VISIBLE else View.GONE
            // An error takes priority: its fixed error text replaces any passed message.
            binding?.errorView?.tvError?.text = if (error) getString(R.string.error_message) else message
            binding?.errorView?.tvError?.visibility = if (error || message.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

}
