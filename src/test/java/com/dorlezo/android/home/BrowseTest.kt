/*
 * Browses the home grids, the genres screen and the filter dialog against the seeded server, using
 * the HomeTestBase helpers. openApp starts the app, go navigates and returns the destination's
 * fragment, until and settle wait, and lastVisit reports the last navigation. Grid contents are
 * read from the ListRowPagerAdapter snapshot, which holds only the items paged in so far, so
 * gridWith waits for an exact count before comparing. Several tests follow a whole path: a control
 * changes, a URL with filter parameters is built, the grid reloads from it and its titles are
 * checked against the seed.
 */
package com.dorlezo.android.home

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.R
import com.dorlezo.android.ui.adapters.ListRowPagerAdapter
import com.dorlezo.android.ui.screen.home.filter.FilterDialogFragment
import com.dorlezo.android.ui.screen.home.genres.GenresFragment
import com.dorlezo.android.ui.screen.home.grid.EpisodesGridFragment
import com.dorlezo.android.ui.screen.home.grid.MoviesGridFragment
import com.dorlezo.android.ui.screen.home.grid.ResultsGridFragment
import com.google.android.material.slider.RangeSlider
import com.willy.ratingbar.BaseRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import java.util.Calendar

/** Jobs H6-H9: paged grids with sort and years, genres, the filter dialog. */
class BrowseTest : HomeTestBase() {

    /**
     * The snapshot holds only the items the pager has loaded so far, so its size grows page by
     * page; a missing title counts as an empty string.
     */
    private fun titles(grid: androidx.fragment.app.Fragment): List<String> =
        (grid.view<RecyclerView>(R.id.recycler_view).adapter as ListRowPagerAdapter)
            .snapshot().items.map { it.title.orEmpty() }

    /**
     * Waits for exactly count items, so a grid that is still one page short is never compared.
     */
    private fun gridWith(grid: androidx.fragment.app.Fragment, count: Int): List<String> {
        until("$count items in ${grid.javaClass.simpleName}") { titles(grid).size == count }
        return titles(grid)
    }

    @Test
    fun gridsLoadTheirFirstAndNextPage() {
        openApp()
        // 8 movies, 6 a page: page 1 (newest first) and then page 2
        val movies = go(R.id.nav_movies) as MoviesGridFragment
        assertEquals("Movies", movies.view<TextView>(R.id.tv_header).text)
        // Eight titles need both pages: six from the first page and two from the second.
        assertEquals(
            listOf("Orbit of Glass", "Last Light Express", "Iron Horizon", "Laugh Track", "The Silent Harbor",
                "Paper Moons", "The Long Table", "Harbor Lights"),
            gridWith(movies, 8)
        )
        val episodes = go(R.id.nav_latest_episodes) as EpisodesGridFragment
        assertEquals("Blackout", gridWith(episodes, 8).first())
        assertEquals(View.GONE, episodes.view<View>(R.id.btn_latest).visibility) // no sort for episodes
        val rv = episodes.view<RecyclerView>(R.id.recycler_view)
        // Scrolls down first, so the later upward scroll is a real change of direction.
        rv.scrollBy(0, 300)
        assertTrue(rv.computeVerticalScrollOffset() > 0)
        val t = System.currentTimeMillis() // the bar reacts to scrolls at most every 100 ms of wall clock
        // Waits past the 100 ms window so the throttle does not drop the next scroll.
        until("150 ms") { System.currentTimeMillis() - t > 150 }
        rv.scrollBy(0, -100) // scrolling up brings back no sort bar for episodes
        assertEquals(View.GONE, episodes.view<View>(R.id.btn_latest).visibility)
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    fun gridCellsKeepTheirSpacingAtHighDensity() {
        openApp()
        // All eight items are loaded before the RecyclerView is read, so laid-out cells exist.
        val rv = (go(R.id.nav_movies) as MoviesGridFragment).also { gridWith(it, 8) }.view<RecyclerView>(R.id.recycler_view)
        until("a laid out cell") { rv.childCount > 0 }
        assertEquals(1, rv.layoutManager!!.getLeftDecorationWidth(rv.getChildAt(0))) // 1 px at 320 dpi
    }

    @Test
    fun sortChangeReachesTheServer() {
        openApp()
        val movies = go(R.id.nav_movies) as MoviesGridFragment
        gridWith(movies, 8)
        val az = movies.view<View>(R.id.btn_az)
        az.performClick() // "-title"
        until("sorted by title, descending") { titles(movies).firstOrNull() == "The Silent Harbor" }
        // Beyond the first title, the whole loaded list across both pages must be in
        // case-insensitive descending order.
        gridWith(movies, 8).let { assertEquals(it.sortedByDescending { t -> t.lowercase() }, it) }
        az.performClick() // same button: direction flips, "title"
        until("sorted by title, ascending") { titles(movies).firstOrNull() == "Harbor Lights" }
        gridWith(movies, 8).let { assertEquals(it.sortedBy { t -> t.lowercase() }, it) }
    }

    @Test
    fun yearRangeNarrowsTheResultsAndKeepsTheOtherFilters() {
        openApp()
        // The query already carries years 1900 to 2026 and a minimum rating of 7.
        val url = "https://api.backend.example/v1/movies/index?filters[yearMin]=1900&filters[yearMax]=2026&filters[rating]=7"
        val results = go(R.id.nav_results, bundleOf("argument_url" to url)) as ResultsGridFragment
        assertEquals(5, gridWith(results, 5).size)

        // The legend follows the slider at once, but the reload waits for the debounce.
        results.view<RangeSlider>(R.id.yearRangeSlider).values = listOf(2018f, 2023f)
        assertEquals("2018", results.view<TextView>(R.id.legendStart).text.toString())
        settle(600) // the slider's debounce
        // 2018..2023 and still rating >= 7: The Silent Harbor, Iron Horizon, The Long Table
        assertEquals(setOf("The Silent Harbor", "Iron Horizon", "The Long Table"), gridWith(results, 3).toSet())
        // Only the year parameters in the URL change; the rating parameter stays at the end.
        assertTrue(results.currentUrl.endsWith("filters[yearMin]=2018&filters[yearMax]=2023&filters[rating]=7"))
        // a range moved just before leaving the grid is applied on the way back
        var crash: Throwable? = null // what would stop the app on a device
        // Collects any exception that escapes on this thread while the debounce fires with the
        // grid off screen.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        results.view<RangeSlider>(R.id.yearRangeSlider).values = listOf(2019f, 2023f)
        // Navigating away destroys the grid's view while its debounce is still pending.
        go(R.id.nav_genres)
        settle(600) // the debounce ends with the grid's view gone
        assertEquals(null, crash)
        // Clears the handler so later code sees uncaught exceptions again.
        Thread.currentThread().uncaughtExceptionHandler = null
        nav.popBackStack()
        settle()
        // Coming back applies the 2019..2023 range: of the earlier three matches, The Long Table
        // drops out and two remain.
        assertEquals(setOf("The Silent Harbor", "Iron Horizon"), gridWith(current(), 2).toSet())
    }

    @Test
    fun genreRowsFollowTheTypeAndShowAllOpensTheGenre() {
        openApp()
        val genres = go(R.id.nav_genres) as GenresFragment
        val rows = genres.view<RecyclerView>(R.id.recycler_view)
        until("movie genres") { rows.adapter?.itemCount == 5 } // Documentary has no movie
        assertEquals("Movies Genres", genres.view<TextView>(R.id.tv_header).text)

        genres.view<RadioButton>(R.id.rb_shows).performClick()
        // Shows have four genres, and the header switches with the type.
        until("show genres") { rows.adapter?.itemCount == 4 }
        assertEquals("TV Shows Genres", genres.view<TextView>(R.id.tv_header).text)
        val drama = rows.holderAt(0).itemView
        assertEquals("Drama", drama.findViewById<TextView>(R.id.tv_header).text)

        drama.findViewById<View>(R.id.btn_show_all).performClick()
        // Show all navigates to the results destination; its title and URL are checked next.
        val (destination, args) = lastVisit()
        assertEquals(R.id.nav_results, destination)
        assertEquals("Shows genre: Drama", args!!.getString("argument_title"))
        assertEquals("https://backend.example/v1/shows/index?filters[genre][]=1", args.getString("argument_url"))
        settle()
        // The results for that genre list the one matching show.
        assertEquals(listOf("Northern Signals"), gridWith(current() as ResultsGridFragment, 1))
    }

    @Test
    fun filterKeepsTheMovedYearsAfterPauseAndResume() {
        openApp()
        val filter = go(R.id.filterDialogFragment) as FilterDialogFragment
        // Moves the years before the pause, so any state rebuilt on resume would undo them.
        filter.view<RangeSlider>(R.id.year_range_slider).values = listOf(2000f, 2020f)
        filter.parentFragmentManager.run { // its onPause and onResume, as when the app leaves and comes back
            beginTransaction().setMaxLifecycle(filter, Lifecycle.State.STARTED).commitNow()
            beginTransaction().setMaxLifecycle(filter, Lifecycle.State.RESUMED).commitNow()
        }
        filter.view<View>(R.id.btn_apply).performClick()
        // The years set before the pause still reach the applied URL.
        assertTrue(lastVisit().second!!.getString("argument_url")!!.contains("filters[yearMin]=2000&filters[yearMax]=2020"))
    }

    @Test
    fun filterGivesTheMatchingResults() {
        openApp()
        val filter = go(R.id.filterDialogFragment) as FilterDialogFragment
        val genres = filter.view<RecyclerView>(R.id.recycler_view_categories)
        // Waits for six adapter items and also six laid-out children, because the toggles are
        // reached through their view holders below.
        until("genres") { genres.adapter?.itemCount == 6 && genres.childCount == 6 }
        // Movies is the type checked by default.
        assertTrue(filter.view<RadioButton>(R.id.rb_movies).isChecked)

        filter.view<RadioButton>(R.id.rb_fhd).performClick()
        filter.view<BaseRatingBar>(R.id.rating_bar).rating = 8f
        // The rating label follows the bar at once.
        assertEquals("8+ / 10", filter.view<TextView>(R.id.tv_rating).text)
        (0 until 6).map { genres.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<ToggleButton>(R.id.toggle_button) }
            .first { it.text == "Action" }.performClick()
        // Apply builds the results URL from every control and navigates to the results.
        filter.view<View>(R.id.btn_apply).performClick()

        val (destination, args) = lastVisit()
        assertEquals(R.id.nav_results, destination)
        // The default year range ends at the current year, so the expected URL is built from the
        // clock as well.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        assertEquals(
            "https://api.backend.example/v1/movies/index?filters[yearMin]=1900&filters[yearMax]=$year" +
                "&filters[rating]=8&filters[genre][]=3&quality=fhq",
            args!!.getString("argument_url")
        )
        settle()
        // movies, FHD, rating >= 8, Action: only Iron Horizon (Orbit of Glass is Sci-Fi only)
        assertEquals(listOf("Iron Horizon"), gridWith(current() as ResultsGridFragment, 1))
    }
}
