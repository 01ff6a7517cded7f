/*
 * Shows a paged grid of content items of one GridType, with three sort buttons, a year range
 * slider that narrows the request URL, and loading, empty and error views. onCreateView runs
 * readData to settle title, url and currentUrl. setupUI then builds the adapter and listeners,
 * requestData starts collecting a paged Flow from GridViewModel, and the slider wiring comes last.
 * Sort clicks and debounced slider changes both end in requestData, which clears the grid and
 * cancels the previous collection before it starts a new one. sortType, sortDescending and
 * currentUrl are shared state that each request reads.
 */
package com.dorlezo.android.ui.screen.home.grid

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.filter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.databinding.FragmentGridBinding
import com.dorlezo.android.ui.adapters.ListRowPagerAdapter
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import org.koin.androidx.viewmodel.ext.android.viewModel

open class GridFragment(
    val type: GridType,
    var title: String = "",
    var url: String = ""
) : Fragment() {

    companion object {
        const val ARGUMENT_TITLE = "argument_title"
        const val ARGUMENT_URL = "argument_url"
    }

    private val gridViewModel: GridViewModel by viewModel()
    private lateinit var binding: FragmentGridBinding
    private lateinit var adapter: ListRowPagerAdapter

    /**
     * The view id of the selected sort button; requestData maps btn_az to title, btn_latest to
     * air_date or date_added, and any other id to imdb_rating.
     */
    private var sortType: Int = R.id.btn_latest
    private var sortDescending = true
    /**
     * The URL that RESULTS requests load; it starts as url and is replaced by the slider's
     * filtered URL, and as a fragment field it outlives the view.
     */
    var currentUrl = ""

    /**
     * Tied to the fragment, not its view, and cancelled only in onDestroy, so the debounced
     * collector keeps running while the view is gone.
     */
    private val sliderJob: CompletableJob = Job()
    private val sliderScope = CoroutineScope(Dispatchers.Main + sliderJob)

    /**
     * A StateFlow skips a value equal to its current one, so setting the same start and end years
     * twice gives no new emission.
     */
    private val _sliderFlow = MutableStateFlow<Pair<String, String>>("" to "")
    private val sliderFlow: StateFlow<Pair<String, String>> = _sliderFlow.asStateFlow()

    private var mutableUrl = url

    /**
     * Collects the stream of the last requestData; a newer request cancels it.
     */
    private var requestJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGridBinding.inflate(inflater, container, false)

        // Order matters: readData fills currentUrl before requestData reads it, and setupUI
        // creates the adapter that requestData submits to.
        readData()
        setupUI(binding)
        requestData()
        setupYearPicker()
        setupSliderDebounce()

        return binding.root
    }

    private fun updateSliderValues(startValue: String, endValue: String) {
        _sliderFlow.value = startValue to endValue
    }

    private fun setupYearPicker() {
        // Fires on every thumb move; the legends update at once, while the URL change waits for
        // the debounce.
        binding.yearRangeSlider.addOnChangeListener { slider, _, _ ->
            val values = slider.values
            // The code reads two thumbs, e.g. values 1999.0 and 2010.0 become "1999" and "2010".
            val start = values[0].toInt().toString()
            val end = values[1].toInt().toString()
            updateSliderValues(start, end)
            binding.legendStart.setText(start)
            binding.legendEnd.setText(end)
        }
    }

    private fun setupSliderDebounce() {
        sliderScope.launch {
            sliderFlow
                .drop(1) // the initial empty pair is no slider change
                .debounce(500L) // 500ms delay
                .collect { (startValue, endValue) ->
                    // Build and apply the updated URL
                    val updatedUrl = buildUrlWithFilters(startValue, endValue)
                    Log.i("updated_url", updatedUrl)
                    currentUrl = updatedUrl
                    // With the view gone (another screen opened) its next view loads currentUrl.
                    if (view != null) requestData()
                }
        }
    }

    /**
     * Always starts from url, not currentUrl, so year filters from earlier slider moves do not
     * pile up. An existing parameter's value is replaced up to the next &, and a missing one is
     * appended with ? or &. Example: base "list?genre=2" with 1999 and 2010 gives
     * "list?genre=2&filters[yearMin]=1999&filters[yearMax]=2010".
     */
    private fun buildUrlWithFilters(startValue: String, endValue: String): String {
        val baseUrl = url
        val updatedUrl = if (!baseUrl.contains("filters[yearMin]")) {
            if (baseUrl.contains("?")) "$baseUrl&filters[yearMin]=$startValue"
            else "$baseUrl?filters[yearMin]=$startValue"
        } else {
            baseUrl.replace(Regex("filters\\[yearMin\\]=[^&]*"), "filters[yearMin]=$startValue")
        }
        // Checks updatedUrl, so when yearMin was just appended after ?, yearMax is appended with
        // &.
        return if (!updatedUrl.contains("filters[yearMax]")) {
            if (updatedUrl.contains("?")) "$updatedUrl&filters[yearMax]=$endValue"
            else "$updatedUrl?filters[yearMax]=$endValue"
        } else {
            updatedUrl.replace(Regex("filters\\[yearMax\\]=[^&]*"), "filters[yearMax]=$endValue")
        }
    }

    private fun readData() {
        // Constructor values are kept; the arguments bundle is read only for an empty title or
        // url.
        if (title.isEmpty()) {
            title = arguments?.getString(ARGUMENT_TITLE, "") ?: ""
        }

        if (url.isEmpty()) {
            url = arguments?.getString(ARGUMENT_URL, "") ?: ""
        } else if (!url.startsWith("https://content-api.example/v1/"))
            url = "https://content-api.example/v1/$url"

        // A view made again (back from the back stack) keeps the slider's years in currentUrl.
        if (currentUrl.isEmpty()) currentUrl = url

        Log.i("url_data", currentUrl)
    }

    private fun setupUI(binding: FragmentGridBinding) {
        binding.tvHeader.text =
            when (type) {
                GridType.MOVIES -> "Movies"
                GridType.SHOWS -> "TV Shows"
                GridType.EPISODES -> "Latest Episodes"
                GridType.RESULTS -> if (title.isNotEmpty()) title else "Results"
            }


        // Only a RESULTS grid without its own title shows the count, e.g. a total of 42 gives
        // "Results (42)"; observing on viewLifecycleOwner ends the updates with the view.
        if (type == GridType.RESULTS && title.isEmpty()) {
            gridViewModel.total.observe(viewLifecycleOwner) {
                it?.run {
                    binding.tvHeader.text = "Results (${this})"
                }
            }
        }

        // For EPISODES this also hides the header text set just above.
        showSort(type != GridType.EPISODES)

        binding.btnRetry.setOnClickListener {
            // adapter is assigned a few lines below; this lambda reads it only on click, after
            // setupUI has finished.
            adapter.retry()
        }

        adapter = ListRowPagerAdapter(glide = Glide.with(this))
        // The span count comes from an integer resource, so it can differ by configuration.
        binding.recyclerView.layoutManager = GridLayoutManager(
            binding.root.context,
            resources.getInteger(R.integer.horizontal_cells),
            GridLayoutManager.VERTICAL,
            false
        )
        binding.recyclerView.adapter = adapter


        // Captured by the listener below; starting at now means no toggle happens in the first 100
        // ms after setup.
        var lastScrollTime = System.currentTimeMillis()
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                super.onScrolled(recyclerView, dx, dy)

                if (System.currentTimeMillis() - lastScrollTime > 100) {
                    // Toggle the buttons at most once every 100 ms
                    lastScrollTime = System.currentTimeMillis()

                    // btnLatest's visibility stands for the whole bar, so the views switch once
                    // per change of scroll direction, not on every scroll event.
                    if (dy > 0 && binding.btnLatest.isVisible) {
                        //Hide buttons when scroll goes down
                        binding.tvHeader.visibility = (View.GONE)
                        binding.btnLatest.visibility = (View.GONE)
                        binding.btnTop.visibility = (View.GONE)
                        binding.btnAz.visibility = (View.GONE)
                    } else if (dy < 0 && !binding.btnLatest.isVisible && type != GridType.EPISODES) {
                        //Show buttons when scroll goes up (episodes have none to show)
                        binding.tvHeader.visibility = (View.VISIBLE)
                        binding.btnLatest.visibility = (View.VISIBLE)
                        binding.btnTop.visibility = (View.VISIBLE)
                        binding.btnAz.visibility = (View.VISIBLE)

                    }
                }
            }
        })

        // With px 1 the helper returns 1 at every density: 1 below 320 dpi, rounded up to 1 above,
        // and 1 from the catch when the divisor is 0.
        val spacingPx = convertPixelsToDp(1, requireActivity())
        binding.recyclerView.addItemDecoration(SpacesItemDecoration(spacingPx))
        adapter.addLoadStateListener { loadState ->
            // Show the bottom spinner while more items are appended.
            binding.progressBarBottom.isVisible =
                loadState.append is LoadState.Loading
            // Show the retry state if initial load or refresh fails.
            if (loadState.refresh is LoadState.Loading) {
                // Clears error views left from an earlier failure while a new refresh runs.
                showError(false)
                binding.progressBar.visibility = (View.VISIBLE)
            } else {
                binding.progressBar.visibility = (View.GONE)

                // Append and prepend errors are checked first, so btnRetry is made visible here
                // only for a refresh error; showError below still hides it when items are on
                // screen.
                var errorState = when {
                    loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                    loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                    loadState.refresh is LoadState.Error -> {
                        binding.btnRetry.visibility = View.VISIBLE
                        loadState.refresh as LoadState.Error
                    }

                    else -> null
                }

                if (errorState != null)
                    showError(true)

                // A finished refresh with no items shows the error views as the empty state.
                if (loadState.refresh is LoadState.NotLoading) {
                    if (adapter.itemCount == 0) {
                        showError(true)
                    }
                }
            }

        }

        // Define the click listener once
        val sortButtonClickListener = View.OnClickListener { view ->

            if (view.id == this@GridFragment.sortType) {
                // Clicking the selected button flips the direction; another button selects its
                // field and keeps the current direction.
                this@GridFragment.sortDescending = !this@GridFragment.sortDescending
            } else {
                this@GridFragment.sortType = view.id
            }

            refreshSortView(binding)
            requestData()
        }

        // Set the listener to multiple buttons
        binding.btnLatest.setOnClickListener(sortButtonClickListener)
        binding.btnTop.setOnClickListener(sortButtonClickListener)
        binding.btnAz.setOnClickListener(sortButtonClickListener)

        // Paints the initial selection, btn_latest descending unless sortType or sortDescending
        // were changed while an earlier view was shown.
        this.refreshSortView(binding)
    }

    private fun convertPixelsToDp(px: Int, context: Context): Int {
        return try {
            val metrics = context.resources.displayMetrics
            // Integer division rounded up, so 1 px stays 1 at 320 dpi and above: below 160 dpi the
            // divisor is 0, the ArithmeticException is caught and 1 is returned.
            -Math.floorDiv(-px, metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT)
        } catch (e: Exception) {
            1
        }
    }

    private fun showSort(show: Boolean) {
        binding.btnLatest.visibility = (if (show) View.VISIBLE else View.GONE)
        binding.btnTop.visibility = (if (show) View.VISIBLE else View.GONE)
        binding.btnAz.visibility = (if (show) View.VISIBLE else View.GONE)
        binding.tvHeader.visibility = (if (show) View.VISIBLE else View.GONE)
    }


    internal fun requestData() {
        // Submitting empty data first clears the grid at once, so old items do not show under the
        // new sort while the new stream starts.
        adapter.submitData(lifecycle, PagingData.empty())
        requestJob?.cancel()
        // Bound to viewLifecycleOwner, so requestData needs a live view; this is why the slider
        // collector checks view before calling it.
        requestJob = viewLifecycleOwner.lifecycleScope.launch {
            val sortField = when (sortType) {
                R.id.btn_az -> "title"
                R.id.btn_latest -> if (type == GridType.EPISODES) "air_date" else "date_added"
                else -> "imdb_rating"
            }

            // When sortDescending is true the field gets a leading "-", e.g. latest on movies sends
            // "-date_added".
            val sort = if (sortDescending) "-$sortField" else sortField

            // Only RESULTS reads currentUrl, so slider changes alter the data only for that type.
            val typeFlow: Flow<PagingData<Content>> = when (type) {
                GridType.MOVIES -> gridViewModel.getMoviesListStream(sort)
                GridType.SHOWS -> gridViewModel.getShowsListStream(sort)
                GridType.EPISODES -> gridViewModel.getEpisodesListStream(sort)
                GridType.RESULTS -> gridViewModel.getResultsListStream(currentUrl, sort)
            }

            // collect suspends for the life of the stream; each new PagingData replaces what the
            // adapter shows.
            typeFlow.collect { pagingData ->
                // Filter out items with empty titles
                val filteredPagingData = pagingData.filter { item ->
                    !item.title.isNullOrEmpty()
                }
                adapter.submitData(filteredPagingData)
            }
        }
    }

    private fun refreshSortView(binding: FragmentGridBinding) {
        // With no else branch, a sortType that matches none of the three ids leaves the buttons as
        // they are.
        when (sortType) {
            R.id.btn_top -> refreshSort(
                binding.btnTop,
                binding.btnLatest,
                binding.btnAz
            )

            R.id.btn_latest -> refreshSort(
                binding.btnLatest,
                binding.btnTop,
                binding.btnAz
            )

            R.id.btn_az -> refreshSort(
                binding.btnAz,
                binding.btnLatest,
                binding.btnTop
            )
        }
    }

    private fun refreshSort(
        selectedButton: MaterialButton,
        secondButton: MaterialButton,
        thirdButton: MaterialButton
    ) {
        // Colours and backgrounds need a context and are skipped when the fragment is detached;
        // the icons below are set either way.
        context?.let {

            selectedButton.setTextColor(ContextCompat.getColor(it, android.R.color.white))
            selectedButton.setBackgroundTintList(
                ContextCompat.getColorStateList(
                    it,
                    R.color.colorAccent
                )
            )
            selectedButton.setBackgroundResource(R.drawable.bg_squared_rounded_filled_white)


            secondButton.setTextColor(ContextCompat.getColor(it, R.color.textColorPrimary))
            secondButton.setBackgroundTintList(ContextCompat.getColorStateList(it, R.color.gray))
            secondButton.setBackgroundResource(R.drawable.bg_squared_rounded_outline_gray)

            thirdButton.setTextColor(ContextCompat.getColor(it, R.color.textColorPrimary))
            thirdButton.setBackgroundTintList(ContextCompat.getColorStateList(it, R.color.gray))
            thirdButton.setBackgroundResource(R.drawable.bg_squared_rounded_outline_gray)

        }

        // Update button icons
        selectedButton.setIconResource(if (sortDescending) R.drawable.ic_arrow_upward else R.drawable.ic_arrow_downward)
        secondButton.icon = null
        thirdButton.icon = null
    }

    private fun showError(show: Boolean) {
        // Error views appear only when the grid is empty; with items on screen, every call hides
        // them, the retry button included.
        if (show && adapter.itemCount == 0) {
            binding.ivError.visibility = View.VISIBLE
            binding.tvError.visibility = View.VISIBLE
            binding.btnRetry.visibility = View.VISIBLE
        } else {
            binding.ivError.visibility = View.GONE
            binding.tvError.visibility = View.GONE
            binding.btnRetry.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the debounced slider collector; requestJob needs no cancel here as it ends with
        // the view's lifecycle scope.
        sliderJob.cancel() // Cancel the slider coroutines
    }
}
