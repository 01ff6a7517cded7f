/*
 * Hosts a two-page ViewPager2 under a radio group, building one page from each button label and
 * URL string. Subclasses only supply constructor values. Checking a radio button moves the pager,
 * and swiping the pager checks the matching button, so the two stay in step.
 */
package com.dorlezo.android.ui.screen.swipe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.dorlezo.android.R
import com.dorlezo.android.databinding.FragmentSwipeBinding
import com.dorlezo.android.ui.adapters.SwipeFragmentStateAdapter

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * An empty header hides the title, and the left and right values feed page 0 and page 1.
 */
open class SwipeFragment(
    private val header: String = "",
    private val buttonLeft: String = "Movies",
    private val buttonRight: String = "Shows",
    private val urlLeft: String = "",
    private val urlRight: String = ""
): Fragment() {
    private var _binding: FragmentSwipeBinding? = null
    /**
     * Throws outside the window from onCreateView to onDestroyView, because the backing field is
     * null there.
     */
    private val binding get() = _binding!!
    private val viewModel by viewModel<SwipeViewModel>()
    private lateinit var adapter: SwipeFragmentStateAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSwipeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold on to the destroyed view hierarchy.
        _binding = null
    }

    private fun setupViewPager() {
        adapter = SwipeFragmentStateAdapter(this)
        adapter.addFragment(SwipeFragmentSlide.newInstance(buttonLeft, urlLeft))
        adapter.addFragment(SwipeFragmentSlide.newInstance(buttonRight, urlRight))
        // Keeps one page on each side alive, so with two pages both stay created while swiping.
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.adapter = adapter

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Positions follow the order the pages were added: 0 is the left slide and 1 is
                // the right.
                when (position) {
                    0 -> {
                        binding.rbMovies.isChecked = true
                    }
                    1 -> {
                        binding.rbShows.isChecked = true
                    }
                }
            }
        })
    }

    private fun setupUI() {
        setupViewPager()
        if (header.isEmpty()) {
            binding.tvHeader.visibility = View.GONE
        } else {
            binding.tvHeader.visibility = View.VISIBLE
            binding.tvHeader.text = header
        }

        binding.rbMovies.text = buttonLeft
        binding.rbShows.text = buttonRight

        binding.radioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                // The ids map to the same positions the pager uses, so each button shows its own
                // page.
                R.id.rb_movies -> {
                    binding.viewPager.currentItem = 0
                }
                R.id.rb_shows -> {
                    binding.viewPager.currentItem = 1
                }
            }
        }
    }
}
