/*
 * Checks the favourites and watch-later screens, each a SwipeFragment whose ViewPager2 holds a
 * Movies page and a Shows page. Items are added through DetailsViewModel, obtained from Koin,
 * before the screen opens. titles() then reads a page's paging snapshot once it holds the expected
 * count. The last test checks that a page's lifecycleScope keeps no child jobs after its view is
 * destroyed.
 */
package com.dorlezo.android.lists

import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.ui.screen.home.details.DetailsViewModel
import com.dorlezo.android.ui.screen.swipe.FavoriteSwipeFragment
import com.dorlezo.android.ui.screen.swipe.SwipeFragment
import com.dorlezo.android.ui.screen.swipe.SwipeFragmentSlide
import com.dorlezo.android.ui.screen.swipe.WatchLaterSwipeFragment
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A13 / A14: the favourites and watch-later lists (one SwipeFragment with Movies / Shows pages). */
class SwipeListsTest : ListsTestBase() {

    /** Titles of the Movies (0) or Shows (1) page once loaded with [count] items. */
    private fun titles(screen: SwipeFragment, index: Int, count: Int): List<String> {
        var slide: SwipeFragmentSlide? = null
        assertTrue("page $index with $count items", waitFor {
            // ViewPager2's FragmentStateAdapter tags each page's fragment "f" plus its item id,
            // which by default is its position, so "f0" is Movies and "f1" is Shows.
            slide = screen.childFragmentManager.findFragmentByTag("f$index") as? SwipeFragmentSlide
            // snapshot() holds only loaded items, so waiting on its size waits for the paging load
            // rather than just for the view.
            slide?.view != null && slide!!.adapter.snapshot().items.size == count
        })
        return slide!!.adapter.snapshot().items.map { it.title }
    }

    @Test
    fun `A13 a movie added to favourites shows in the favourites list`() {
        start()
        // toggleFavorite must report true, so the movie is really added before the list loads.
        assertTrue(runBlocking { koin<DetailsViewModel>().toggleFavorite(Movie(idMovie = 105)) })
        val screen = open<FavoriteSwipeFragment>(R.id.nav_favorite)
        assertEquals("Favourites", screen.requireView().findViewById<TextView>(R.id.tv_header).text.toString())
        assertEquals(listOf("Last Light Express", "Iron Horizon"), titles(screen, 0, 2))
    }

    @Test
    fun `A14 watch later - Movies and Shows tabs list the user's items`() {
        start()
        assertTrue(runBlocking { koin<DetailsViewModel>().toggleWatchLater(Movie(idMovie = 102)) })
        val screen = open<WatchLaterSwipeFragment>(R.id.nav_watch_later)
        val view = screen.requireView()
        assertEquals("Watch Later", view.findViewById<TextView>(R.id.tv_header).text.toString())
        assertEquals(listOf("Laugh Track"), titles(screen, 0, 1))
        // The Shows tab has to move the pager to page 1 before that page's items are read.
        view.findViewById<TextView>(R.id.rb_shows).performClick()
        assertTrue(waitFor { view.findViewById<ViewPager2>(R.id.view_pager).currentItem == 1 })
        assertEquals(listOf("Kitchen Stories"), titles(screen, 1, 1))
    }

    @Test
    fun `a page whose view is gone stops collecting its list`() {
        start()
        val screen = open<FavoriteSwipeFragment>(R.id.nav_favorite)
        // Before anything is added, the favourites list holds one item; waiting for it means the
        // page's collectors have started.
        titles(screen, 0, 1)
        val slide = screen.childFragmentManager.findFragmentByTag("f0") as SwipeFragmentSlide
        // Navigating away destroys the page's view, while the test keeps its own reference to the
        // fragment.
        nav().navigate(R.id.nav_movies)
        assertTrue(waitFor { slide.view == null })
        // Once the view is gone, the page's lifecycleScope must have no child jobs left; a
        // collector still running there would fail this.
        assertTrue("a collector outlives the page's view", waitFor { slide.lifecycleScope.coroutineContext.job.children.none() })
    }
}
