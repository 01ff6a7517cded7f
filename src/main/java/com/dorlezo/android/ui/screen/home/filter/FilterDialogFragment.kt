/*
 * Bottom-sheet dialog for choosing a content type, quality, minimum rating, year range and genres,
 * which stores them in FilterViewModel, builds a filter query URL from them and navigates to the
 * results screen. onViewCreated runs setupUI, which copies the view model's current values into
 * the widgets and loads genres in a coroutine. Edits stay in the widgets, in startValue/endValue
 * and in the tempCategories copies until Apply. Apply's save steps then write them to the view
 * model and listCategories before the URL is built. The binding is nulled in onDestroyView, so
 * callbacks that arrive later do nothing through binding?.
 */
package com.dorlezo.android.ui.screen.home.filter

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.amplitude.api.Amplitude
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorlezo.android.R
import com.dorlezo.android.data.model.Quality
import com.dorlezo.android.data.model.api.Genre
import com.dorlezo.android.data.repository.Repository
import com.dorlezo.android.databinding.DialogFilterBinding
import com.dorlezo.android.ui.adapters.CategoryAdapter
import java.util.Calendar
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class FilterDialogFragment : BottomSheetDialogFragment() {

    /**
     * Nullable so that code running after onDestroyView, such as the genre coroutine, skips UI
     * work instead of touching a destroyed view.
     */
    private var _binding: DialogFilterBinding? = null
    private val binding get() = _binding

    private val viewModel: FilterViewModel by viewModel()

    private lateinit var adapterCategories: CategoryAdapter

    /**
     * Genres as loaded; only Apply updates their isChecked, through saveCategories.
     */
    private val listCategories = arrayListOf<Genre>()
    /**
     * Copies of listCategories bound to the adapter, in the same order and length, so
     * saveCategories can match them by index.
     */
    private val tempCategories = arrayListOf<Genre>()

    /**
     * Null until setupYears or onResume fills them; saveYears requires both to be set.
     */
    private var startValue: Int? = null
    private var endValue: Int? = null

    /**
     * The current calendar year as a float, used directly as the slider's upper bound.
     */
    private val maxYear = Calendar.getInstance().get(Calendar.YEAR).toFloat()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogFilterBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * setupYearSliderListener runs after setupYears, so setting the initial values does not go
     * through the listener. adapterCategories is only created in setupCategories, and the retry
     * and clear buttons use it only when clicked.
     */
    private fun setupUI() {
        setupErrorView()
        setupListeners()
        setupYears()
        setupType()
        setupQuality()
        setupYearSliderListener()
        setupCategories()
        setupRatingBar()
    }

    /**
     * Swaps reversed bounds so the slider always gets start <= end. For example, if the view model
     * holds yearMin 2010 and yearMax 1995, both inside the range, the slider shows 1995 to 2010.
     */
    private fun setupYears() = binding?.yearRangeSlider?.let { slider ->
        val maxYear = maxYear.toInt()

        slider.valueFrom = 1900f
        slider.valueTo = this.maxYear

        val yearMin = clampYear(viewModel.yearMin.toInt(), maxYear)
        val yearMax = clampYear(viewModel.yearMax.toInt(), maxYear)

        val start = minOf(yearMin, yearMax)
        val end = maxOf(yearMin, yearMax)

        slider.values = listOf(start.toFloat(), end.toFloat())

        startValue = start
        endValue = end
        refreshYear(start, end)
    }

    private fun setupErrorView() = binding?.errorView?.btnRetry?.setOnClickListener { getCategories() }

    private fun setupListeners() {
        binding?.btnClose?.setOnClickListener { dismiss() }

        // The save calls must come before showResultsFragment because the URL reads the view model
        // fields they write.
        binding?.btnApply?.setOnClickListener {
            saveType()
            saveCategories()
            saveQuality()
            saveRating()
            saveYears()
            showResultsFragment()
            dismiss()
        }

        binding?.btnClear?.setOnClickListener {
            binding?.rbMovies?.isChecked = true
            binding?.rbAll?.isChecked = true
            tempCategories.forEach { it.isChecked = false }
            adapterCategories.notifyDataSetChanged()
            // This restores the rating bar to the view model's saved rating, not to zero.
            setupRatingBar()
            // The slider listener reacts to the new values and updates startValue/endValue, so a
            // later Apply saves the reset range.
            setYearsRange(Repository.MIN_YEAR, maxYear.toInt())
        }
    }

    private fun setupType() {
        // Any value other than "movies" selects the shows button.
        val isMovie = viewModel.filterType == "movies"
        if (isMovie) binding?.rbMovies?.isChecked = true else binding?.rbShows?.isChecked = true
    }

    private fun setupQuality() {
        try {
            when (viewModel.quality) {
                Quality.FHD -> binding?.rbFhd?.isChecked = true
                Quality.HD -> binding?.rbHd?.isChecked = true
                Quality.LQ -> binding?.rbLq?.isChecked = true
                Quality.ALL -> binding?.rbAll?.isChecked = true
            }
        } catch (e: Exception) {
        }
    }

    private fun setupYearSliderListener() {
        // Keeps the label and startValue/endValue in step with every slider move; values[0] is the
        // lower thumb.
        binding?.yearRangeSlider?.addOnChangeListener { slider, _, _ ->
            val values = slider.values
            val start = values[0].toInt()
            val end = values[1].toInt()

            startValue = start
            endValue = end

            refreshYear(start, end)
        }
    }

    private fun setYearsRange(start: Number, end: Number) {
        binding?.yearRangeSlider?.let { slider ->
            val maxYear = maxYear.toInt()

            val s = clampYear(start.toInt(), maxYear)
            val e = clampYear(end.toInt(), maxYear)

            val minValue = minOf(s, e)
            val maxValue = maxOf(s, e)

            slider.valueFrom = 1900f
            slider.valueTo = this.maxYear

            slider.values = listOf(minValue.toFloat(), maxValue.toFloat())

            refreshYear(minValue, maxValue)
        }
    }

    /**
     * Two-column grid; the adapter holds tempCategories, so it reflects later refills after
     * notifyDataSetChanged.
     */
    private fun setupCategories() {
        binding?.recyclerViewCategories?.layoutManager = GridLayoutManager(context, 2)
        adapterCategories = CategoryAdapter(tempCategories)
        binding?.recyclerViewCategories?.adapter = adapterCategories

        getCategories()
    }

    private fun getCategories() = lifecycleScope.launch {
        // Stops here if the fragment is no longer attached to a context.
        context ?: return@launch
        try {
            showProgress(true)
            // getGenres is called after this clear, so if it throws, listCategories stays empty.
            listCategories.clear()
            listCategories.addAll(viewModel.getGenres())

            // Work on copies so unsaved selections don't touch the loaded list
            tempCategories.clear()
            tempCategories.addAll(listCategories.map { it.copy() })
            adapterCategories.notifyDataSetChanged()
            // showError(false) also hides the progress view, because both share errorView.root.
            showError(false)
        } catch (e: Exception) {
            Amplitude.getInstance().logEvent("FILTER_DIALOG_FRAGMENT_152 == message ==${e.message} = localized message = ${e.localizedMessage}")
            Log.v("FilterDialogFragment", "Error ${e.message}")
            showError(true)
        }

        // Posted so it runs after layout, whether loading succeeded or failed. fling(0) stops any
        // ongoing fling, and smoothScrollTo then returns the list to the top.
        binding?.nestedScrollView?.post {
            binding?.nestedScrollView?.fling(0)
            binding?.nestedScrollView?.smoothScrollTo(0, 0)
        }
    }

    private fun setupRatingBar() {
        binding?.ratingBar?.setOnRatingChangeListener { _, rating, _ ->
            binding?.tvRating?.text = if (rating == 10f) "10 / 10" else "${rating.toInt()}+ / 10"
        }
        binding?.ratingBar?.rating = viewModel.rating
    }

    private fun refreshYear(start: Number, end: Number) {
        binding?.tvYear?.text = "${start.toInt()} - ${end.toInt()}"
    }

    /**
     * Bounds the value to the range from Repository.MIN_YEAR to the given maxYear.
     */
    private fun clampYear(value: Int, maxYear: Int): Int {
        return value.coerceIn(Repository.MIN_YEAR, maxYear)
    }

    private fun showResultsFragment() {
        // The query is built only from saved view model values and the tempCategories selection.
        // Each checked genre adds its own parameter: checked ids 3 and 7 give
        // "&filters[genre][]=3&filters[genre][]=7". Quality.ALL adds nothing.
        viewModel.filterUrl = "https://api.backend.example/v1/${viewModel.filterType}/index?"
            .plus("filters[yearMin]=${viewModel.yearMin}")
            .plus("&filters[yearMax]=${viewModel.yearMax}")
            .plus("&filters[rating]=${viewModel.rating.toInt()}")
            .plus(
                tempCategories
                    .filter { it.isChecked }
                    .joinToString("") {
                        "&filters[genre][]=${it.id}"
                    }
            )
            .plus(
                when (viewModel.quality) {
                    Quality.FHD -> "&quality=fhq"
                    Quality.HD -> "&quality=hq"
                    Quality.LQ -> "&quality=lhq"
                    Quality.ALL -> ""
                }
            )
        // The results destination receives the finished URL under the key "argument_url".
        val bundle = bundleOf("argument_url" to viewModel.filterUrl)
        findNavController().navigate(R.id.action_filterDialogFragment_to_nav_results, bundle)
    }

    private fun saveType() {
        val selectedType = binding?.radioGroupType?.checkedRadioButtonId
        viewModel.filterType = if (selectedType == R.id.rb_movies) "movies" else "shows"
    }

    private fun saveYears() {
        viewModel.yearMin = startValue!!
        viewModel.yearMax = endValue!!
    }

    private fun saveCategories() {
        // Copies selections by position into the loaded list; this depends on both lists having
        // the order and length that getCategories sets up.
        tempCategories.forEachIndexed { i, g -> listCategories[i].isChecked = g.isChecked }
    }

    private fun saveQuality() {
        // The checked button id is compared with each button's id; when no button is checked, the
        // result is Quality.ALL.
        viewModel.quality = when (binding?.radioGroupQuality?.checkedRadioButtonId) {
            binding?.rbFhd?.id -> Quality.FHD
            binding?.rbHd?.id -> Quality.HD
            binding?.rbLq?.id -> Quality.LQ
            else -> Quality.ALL
        }
    }

    private fun saveRating() {
        viewModel.rating = binding?.ratingBar?.rating!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet view exists only once the dialog is shown, so sizing is done in the show
        // listener.
        dialog.setOnShowListener { d -> setupFullHeight(d as BottomSheetDialog) }
        return dialog
    }

    /**
     * Sets the sheet's height to the full window height and expands it, so the dialog opens at
     * full height instead of at its peek height.
     */
    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        // design_bottom_sheet is the Material library's container id inside BottomSheetDialog.
        val bottomSheet: FrameLayout = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
        val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet)

        val layoutParams = bottomSheet.layoutParams
        val windowHeight = getWindowHeight()
        if (layoutParams != null) {
            layoutParams.height = windowHeight
        }
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun getWindowHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    /**
     * errorView.root is shared by the error message and the progress spinner, so each state sets
     * the visibility of the children it needs.
     */
    private fun showError(show: Boolean) {
        if (show) {
            binding?.errorView?.ivError?.visibility = View.VISIBLE
            binding?.errorView?.tvError?.visibility = View.VISIBLE
            binding?.errorView?.btnRetry?.visibility = View.VISIBLE

            binding?.nestedScrollView?.visibility = View.GONE
            binding?.errorView?.root?.visibility = View.VISIBLE
            binding?.errorView?.progressBar?.visibility = View.INVISIBLE
        } else {
            binding?.errorView?.root?.visibility = View.GONE
            binding?.nestedScrollView?.visibility = View.VISIBLE
        }
    }

    /**
     * While loading, the error view is shown with only the spinner visible, and the scrollable
     * content is hidden.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            binding?.errorView?.ivError?.visibility = View.INVISIBLE
            binding?.errorView?.tvError?.visibility = View.INVISIBLE
            binding?.errorView?.btnRetry?.visibility = View.INVISIBLE

            binding?.nestedScrollView?.visibility = View.GONE
            binding?.errorView?.root?.visibility = View.VISIBLE
            binding?.errorView?.progressBar?.visibility = View.VISIBLE
        } else {
            binding?.errorView?.progressBar?.visibility = View.INVISIBLE
            binding?.errorView?.root?.visibility = View.GONE
            binding?.nestedScrollView?.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        val maxYear = maxYear.toInt()
        // startValue and endValue are filled here only when still unset, so that saveYears' !! has
        // values even if the slider is never moved; a slider selection is kept.
        startValue = startValue ?: clampYear(viewModel.yearMin.toInt(), maxYear)
        endValue = endValue ?: clampYear(viewModel.yearMax.toInt(), maxYear)
    }
}
