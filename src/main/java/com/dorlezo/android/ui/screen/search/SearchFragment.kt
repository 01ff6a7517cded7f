/*
 * Shows search results as two swipeable pages, one for movies and one for shows, kept in step with
 * a radio group. The pager and the radio group drive each other: selecting a page checks its
 * button, and checking a button moves the pager. Totals from a view model shared with the host
 * activity relabel the buttons whenever they change.
 */
package com.dorlezo.android.ui.screen.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.dorlezo.android.R
import com.dorlezo.android.databinding.FragmentSwipeBinding
import com.dorlezo.android.ui.adapters.SwipeFragmentStateAdapter
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SearchFragment : Fragment() {

    private lateinit var query: String
    private lateinit var binding: FragmentSwipeBinding
    private lateinit var adapter: SwipeFragmentStateAdapter
    private val searchViewModel: SearchViewModel by sharedViewModel()

    private var searchJobMovies: Job? = null
    private var searchJobShows: Job? = null

    private var mSearchView: SearchView? = null

    private fun isMoviesSelected(): Boolean {
        return binding.radioGroup.checkedRadioButtonId == R.id.rb_movies
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Falls back to an empty string when there are no arguments or the stored value is null,
        // so the lateinit field is set before the UI is built.
        query = arguments?.getString("query", "") ?: ""
        binding = FragmentSwipeBinding.inflate(inflater, container, false)
        setupUI(binding)
        return binding.root
    }

    private fun setupViewPager(binding: FragmentSwipeBinding) {
        adapter = SwipeFragmentStateAdapter(this)
        // Adds one page per SearchType in declaration order; the listeners below assume position 0
        // is movies and position 1 is shows.
        for (t in SearchFragmentSlide.SearchType.values()) {
            adapter.addFragment(SearchFragmentSlide.newInstance(t))
        }
        // Keeps one page on each side of the current one, so with two pages both stay created.
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Any position other than 0 or 1 leaves the radio group unchanged.
                if (position == 0) {
                    binding.rbMovies.isChecked = true
                } else if (position == 1) {
                    binding.rbShows.isChecked = true
                }
            }
        })
    }

    private fun setupUI(binding: FragmentSwipeBinding) {
        setupViewPager(binding)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so this
        // binding is not written after that.
        searchViewModel.moviesTotal.observe(viewLifecycleOwner) { total: Int ->
            binding.rbMovies.text = "Movies ($total)"
        }
        searchViewModel.showsTotal.observe(viewLifecycleOwner) { total: Int ->
            binding.rbShows.text = "Shows ($total)"
        }
        // A check made from onPageSelected also lands here and asks for the page that was just
        // selected.
        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_movies -> binding.viewPager.currentItem = 0
                R.id.rb_shows -> binding.viewPager.currentItem = 1
            }
        }
    }
}
