/*
 * Drives the signed-in home screen under Robolectric and checks its feed against the stub server's
 * seeded data: a carousel, a grid and two list rows, in that order. Most tests go through home(),
 * which opens the app and waits until the adapter reports four sections. They then reach a section
 * with holderAt, which scrolls the outer list so that its holder exists. Failure cases write a
 * "broken" value into the store before the request and call StubServer.reset() before the retry,
 * so the order of those two steps decides which request fails. Navigation is checked through
 * lastVisit(), which reads the destination listener that openApp registers.
 */
package com.dorlezo.android.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.ui.adapters.HomeAdapter
import com.dorlezo.android.ui.adapters.ListRowPagerAdapter
import com.dorlezo.android.ui.screen.home.HomeFragment
import com.dorlezo.android.ui.screen.home.grid.ResultsGridFragment
import com.dorlezo.android.ui.viewholders.ListViewHolder
import com.dorlezo.stub.StubServer
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs H1-H5: the home feed of the stand-in (seed.json "home": carousel, grid, two lists). */
class HomeFeedTest : HomeTestBase() {

    /**
     * Waiting for exactly four items means the feed request has answered, not only that an adapter
     * is set; while the adapter is still null the count is read as 0, so the wait keeps polling
     * instead of failing on null.
     */
    private fun home(): RecyclerView {
        openApp()
        val fragment = current() as HomeFragment
        val rv = fragment.view<RecyclerView>(R.id.rv_home)
        until("home sections") { (rv.adapter?.itemCount ?: 0) == 4 }
        return rv
    }

    /**
     * holderAt scrolls the home list to the position first, so even a row below the first screen
     * is laid out before its view is returned.
     */
    private fun row(rv: RecyclerView, position: Int) = rv.holderAt(position).itemView

    @Test
    fun sectionsOfEachViewTypeAreDrawn() {
        val rv = home()
        val adapter = rv.adapter as HomeAdapter
        // The expected types pin the section order: the carousel is type 0 at position 0, the grid
        // is type 1, and both rows share type 2. Reordering the sections or renumbering the view
        // types fails here first.
        assertEquals(listOf(0, 1, 2, 2), (0..3).map { adapter.getItemViewType(it) })

        val carousel = rv.holderAt(0)
        assertTrue(carousel is HomeAdapter.CarouselViewHolder)
        val cells = carousel.itemView.findViewById<RecyclerView>(R.id.recycler_view)
        // The inner recycler view lays out its cells in later frames, so its child count is polled
        // rather than read right after binding.
        until("carousel cell") { cells.childCount > 0 }
        // "Top rated movies" = movies/index?sort=-imdb_rating&filters[rating]=7; the first is drawn
        assertEquals("Orbit of Glass", cells.getChildAt(0).findViewById<TextView>(R.id.tv_title).text)

        val grid = rv.holderAt(1)
        assertTrue(grid is HomeAdapter.GridViewHolder)
        assertEquals("Shows", grid.itemView.findViewById<TextView>(R.id.tv_header).text)
        val gridCells = grid.itemView.findViewById<RecyclerView>(R.id.recycler_view)
        // titles() skips positions that have no holder yet, so reading it before both cells exist
        // would return a shorter list instead of failing.
        until("grid cells") { gridCells.childCount == 2 }
        assertEquals(listOf("Northern Signals", "Kitchen Stories"), gridCells.titles())

        val list = rv.holderAt(2)
        assertTrue(list is ListViewHolder)
        assertEquals("Latest episodes", list.itemView.findViewById<TextView>(R.id.tv_header).text)
        assertEquals(View.VISIBLE, list.itemView.findViewById<View>(R.id.btn_show_all).visibility)
        assertEquals("Drama", row(rv, 3).findViewById<TextView>(R.id.tv_header).text)
        // The error image must stay hidden after a feed that loaded.
        assertEquals(View.GONE, current().view<View>(R.id.iv_error).visibility)
    }

    @Test
    fun failedFeedShowsTheErrorAndRetryLoadsIt() {
        // The store is changed before openApp, so the very first feed request is the one that
        // fails.
        StubServer.store().data().add("home", JsonPrimitive("broken")) // the stand-in answers 500
        openApp()
        val fragment = current() as HomeFragment
        val retry = fragment.view<View>(R.id.btn_retry)
        until("error view") { retry.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, fragment.view<View>(R.id.tv_error).visibility)

        // The reset has to come before the click so that the retried request gets the seeded feed;
        // Retry is expected to hide once the four sections are back.
        StubServer.reset()
        retry.performClick()
        val rv = fragment.view<RecyclerView>(R.id.rv_home)
        until("sections after retry") { (rv.adapter?.itemCount ?: 0) == 4 }
        assertEquals(View.GONE, retry.visibility)
    }

    @Test
    fun carouselAdvancesByItselfAndPlayOrTrailerOpenDetails() {
        val carousel = row(home(), 0)
        val cells = carousel.findViewById<RecyclerView>(R.id.recycler_view)
        val lm = cells.layoutManager as LinearLayoutManager
        until("carousel laid out") { lm.findFirstCompletelyVisibleItemPosition() >= 0 }
        val start = lm.findFirstCompletelyVisibleItemPosition()

        var waited = 0 // UPDATE_INTERVAL is 4 s from the carousel's attach
        // The loop waits in 100 ms steps of looper time for up to 4.5 s, which covers one
        // interval. until then gives the smooth scroll time to finish, and it requires exactly one
        // step: with start 0, it waits for position 1.
        while (lm.findFirstCompletelyVisibleItemPosition() == start && waited < 4500) { settle(100); waited += 100 }
        until("auto-advance") { lm.findFirstCompletelyVisibleItemPosition() == start + 1 }

        // The cell is kept so that both buttons are pressed on the same item; popBackStack returns
        // to home between the two clicks.
        val cell = lm.findViewByPosition(start + 1)!!
        val title = cell.findViewById<TextView>(R.id.tv_title).text
        cell.findViewById<View>(R.id.btn_play).performClick()
        assertEquals(R.id.nav_details, lastVisit().first)
        assertEquals(title, (lastVisit().second!!.getSerializable("content") as Content).title)
        nav.popBackStack()
        cell.findViewById<View>(R.id.btn_trailer).performClick()
        val (destination, args) = lastVisit()
        assertEquals(R.id.nav_details, destination)
        assertEquals(title, (args!!.getSerializable("content") as Content).title)
        // Play and trailer lead to the same destination with the same Content; only the trailer
        // click is checked for play_trailer set to true.
        assertEquals(true, args.getBoolean("play_trailer"))
    }

    @Test
    fun carouselRunsNoAdvanceOffScreen() {
        val rv = home()
        val carousel = rv.holderAt(0) as HomeAdapter.CarouselViewHolder
        val lm = carousel.itemView.findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager
        settle() // the home list is laid out at its top
        // snapshot()[0] is the carousel's own section, so the holder is bound again with the same
        // data while its earlier advance is still queued.
        carousel.bind((rv.adapter as HomeAdapter).snapshot()[0]!!) // bound again while its next advance is queued
        rv.scrollBy(0, 10_000)
        assertFalse(carousel.itemView.isAttachedToWindow)
        settle(4500) // past UPDATE_INTERVAL (looper time)
        // After the carousel is scrolled off and detached, and 4.5 s of looper time pass, no
        // smooth scroll may be running on its cells.
        assertFalse("advance started off screen", lm.isSmoothScrolling)
    }

    @Test
    fun listRowLoadsItsNextPageAtItsEnd() {
        // "Latest episodes" holds the first 6 of 8 episodes; its end asks the row's url for page 2
        val holder = home().holderAt(2) as ListViewHolder
        val cells = holder.itemView.findViewById<RecyclerView>(R.id.recycler_view)
        until("row cells") { cells.childCount > 0 }
        assertEquals(6, cells.adapter!!.itemCount)
        val lm = cells.layoutManager as LinearLayoutManager
        // Starting from item 1 lets the Previous button be checked by moving back to item 0.
        lm.scrollToPositionWithOffset(1, 0)
        until("second item first") { lm.findFirstCompletelyVisibleItemPosition() == 1 }
        holder.itemView.findViewById<View>(R.id.btn_previous).performClick()
        until("Previous reaches the first item") { lm.findFirstCompletelyVisibleItemPosition() == 0 }
        StubServer.store().data().add("episodes", JsonPrimitive("broken")) // page 2 fails: the stand-in answers 500
        // A scroll of 10,000 px, far wider than the row, lands on its last cell, and reaching the
        // end asks for the next page.
        cells.scrollBy(10_000, 0)
        // isLoading turning false marks the failed request as over; the appended count is only
        // checked later, after a successful retry.
        until("page 2 failed") { !holder.isLoading }
        StubServer.reset() // and page 2 is asked for again at the next scroll
        cells.scrollBy(-10_000, 0)
        // The row is moved back and to its end again because the load starts on reaching the end,
        // not on staying there.
        cells.scrollBy(10_000, 0)
        until("page 2 appended") { cells.adapter!!.itemCount == 8 }
        // page reads 2 once the second page has arrived. The next scroll asks for page 3, and
        // because that page is empty the count stays at 8.
        assertEquals(2, holder.page)
        cells.scrollBy(10_000, 0)
        until("page 3 answered") { !holder.isLoading }
        assertEquals(8, cells.adapter!!.itemCount) // page 3 is empty: nothing more
        assertEquals("Bread", cells.titles().last())
    }

    @Test
    fun reboundRowShowsAndPagesOnlyItsOwnItems() {
        val rv = home()
        val holder = rv.holderAt(2) as ListViewHolder
        val cells = holder.itemView.findViewById<RecyclerView>(R.id.recycler_view)
        val rows = (rv.adapter as HomeAdapter).snapshot()
        // toEnd first waits for cells, then scrolls to the start and back to the end, so a load is
        // triggered even if the row already sat at its end.
        val toEnd = { until("row cells") { cells.childCount > 0 }; cells.scrollBy(-10_000, 0); cells.scrollBy(10_000, 0) }
        toEnd() // page 2 of "Latest episodes" is asked for; the holder is recycled for "Drama" before it comes
        assertTrue(holder.isLoading)
        holder.bind(rows[3]!!)
        until("request over") { !holder.isLoading }
        // Once the request for the earlier row ends, the list must hold only the bound row's own
        // items, with the late page of the other row not appended.
        assertEquals(rows[3]!!.items.size, cells.adapter!!.itemCount)
        holder.bind(rows[2]!!) // "Latest episodes" again: its paging starts over at page 2
        toEnd()
        // Reaching 8 shows that page 2 was asked for again after rebinding, rather than counted as
        // already loaded.
        until("page 2 appended") { cells.adapter!!.itemCount == 8 }
    }

    @Test
    fun showAllOpensTheResultsGridWithTheRowTitleAndUrl() {
        row(home(), 2).findViewById<View>(R.id.btn_show_all).performClick()
        val (destination, args) = lastVisit()
        assertEquals(R.id.nav_results, destination)
        assertEquals("Latest episodes", args!!.getString("argument_title"))
        // The row's own title and URL are passed on as the arguments of the results screen.
        assertEquals("https://backend.example/v1/episodes/index?sort=-air_date", args.getString("argument_url"))

        // settle lets the navigation finish before current() is cast to the grid fragment.
        settle()
        val grid = current() as ResultsGridFragment
        assertEquals("Latest episodes", grid.view<TextView>(R.id.tv_header).text)
        val cells = grid.view<RecyclerView>(R.id.recycler_view)
        // The grid loads every page of the row's URL, so its snapshot grows to all 8 episodes
        // instead of the row's first 6.
        until("results: the row's 8 episodes") { (cells.adapter as ListRowPagerAdapter).snapshot().items.size == 8 }
    }

    @Test
    fun cellOpensDetails() {
        val gridCells = row(home(), 1).findViewById<RecyclerView>(R.id.recycler_view)
        until("grid cells") { gridCells.childCount == 2 }
        // The second grid cell is the second show in the title check above; its click must hand
        // the details screen a Show with id 202.
        gridCells.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val (destination, args) = lastVisit()
        assertEquals(R.id.nav_details, destination)
        assertEquals(202, (args!!.getSerializable("content") as Show).idShow)
    }
}
