/*
 * Drives search from the toolbar. type() opens the SearchView, sets a query without submitting it
 * and returns the SearchFragment. page() finds the Movies or Shows slide by the type stored in its
 * arguments and waits until that slide's SearchAdapter meets a condition. The tests cover counted
 * tabs and the trimmed list with its Show all row, the results URL, an empty result, a search
 * cancelled by newer input, and closing the field without typing.
 */
package com.dorlezo.android.lists

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.ui.adapters.SearchAdapter
import com.dorlezo.android.ui.screen.search.SearchFragment
import com.dorlezo.android.ui.screen.search.SearchFragmentSlide
import com.dorlezo.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A9: typing in the toolbar's search field opens the search screen with Movies / Shows pages. */
class SearchTest : ListsTestBase() {

    /** Types [query] into the toolbar's search field; returns the search screen. */
    private fun type(query: String): SearchFragment {
        // The field only appears after the search button expands the toolbar, so it is looked up
        // among the toolbar's views and polled until it is shown.
        main.binding.toolbarLayout.btnSearch.performClick()
        var field: SearchView? = null
        assertTrue(waitFor { field = views(main.binding.toolbarLayout.toolbar).filterIsInstance<SearchView>().firstOrNull(); field?.isShown == true })
        // Passing false sets the text without submitting it, so the search screen has to react to
        // the text change alone.
        field!!.setQuery(query, false)
        return shown()
    }

    /** The list of the Movies (0) or Shows (1) page once [done] holds for its adapter. */
    private fun page(search: SearchFragment, index: Int, done: (SearchAdapter) -> Boolean): RecyclerView {
        // The index is taken from SearchType.values(), so 0 and 1 follow the order in which the
        // enum declares its types.
        val type = SearchFragmentSlide.SearchType.values()[index]
        var rv: RecyclerView? = null
        assertTrue("${type.name} page", waitFor {
            val slide = search.childFragmentManager.fragments.filterIsInstance<SearchFragmentSlide>()
                .firstOrNull { it.arguments?.getSerializable(SearchFragmentSlide.FRAGMENT_TYPE) == type }
            rv = slide?.view?.findViewById(R.id.recycler_view)
            (rv?.adapter as? SearchAdapter)?.let(done) == true
        })
        // Any adapter that is missing or not a SearchAdapter counts as not done, so the wait keeps
        // polling until the slide has loaded.
        return rv!!
    }

    @Test
    fun `A9 search finds movies and a show - counted tabs, five rows, Show all, row opens details`() {
        start()
        val search = type("a") // 7 seed movies and 1 show have an "a" in the title
        // Six items for seven matching movies: five movie rows plus the Show all row at position
        // 5, whose label carries the full count.
        val movies = page(search, 0) { it.itemCount == 6 }
        val shows = page(search, 1) { it.itemCount == 1 }
        val tabs = search.requireView()
        assertTrue(waitFor { tabs.findViewById<TextView>(R.id.rb_movies).text.toString() == "Movies (7)" })
        assertEquals("Shows (1)", tabs.findViewById<TextView>(R.id.rb_shows).text.toString())
        assertEquals("Northern Signals", (shows.adapter as SearchAdapter).list[0].title)
        assertEquals("Movies (7) Show All", row(movies, 5).findViewById<TextView>(R.id.btn_show_all).text.toString())

        val first = (movies.adapter as SearchAdapter).list[0]
        assertTrue(texts(row(movies, 0)).contains(first.title))
        row(movies, 0).performClick()
        assertEquals(R.id.nav_details, nav().currentDestination?.id) // navigated at once; the details screen is not started here
        assertEquals(first.title, (nav().currentBackStackEntry!!.arguments!!.getSerializable("content") as Content).title)
    }

    @Test
    fun `Show all opens the results grid with the search URL, the query encoded`() {
        start()
        // With "a " the rows match those for "a", yet the title keeps the trailing space and the
        // URL carries it encoded as %20.
        val movies = page(type("a "), 0) { it.itemCount == 6 } // the server trims the query
        row(movies, 5).findViewById<View>(R.id.btn_show_all).performClick()
        assertTrue(waitFor { nav().currentDestination?.id == R.id.nav_results })
        val args = nav().currentBackStackEntry!!.arguments!!
        assertEquals("Movies: a ", args.getString("argument_title"))
        assertEquals("https://trailers-api.example/v1/movies?filters[q]=a%20", args.getString("argument_url"))
    }

    @Test
    fun `no match shows Nothing Found`() {
        start()
        val search = type("zzz")
        var slide: View? = null
        assertTrue(waitFor {
            slide = search.childFragmentManager.fragments.filterIsInstance<SearchFragmentSlide>().firstOrNull()?.view
            slide?.findViewById<TextView>(R.id.tv_error)?.let { it.isShown && it.text.toString() == "Nothing Found" } == true
        })
        // The empty message is checked on the first slide, and its list must hold no items.
        assertEquals(0, slide!!.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    @Test
    fun `a query typed while the last search runs - the cancelled search stops`() {
        start()
        synchronized(StubServer.store()) { // the server answers no search until the block ends
            // While the lock is held, no search is answered, so the first search is still running
            // when the progress bar shows.
            val rv = page(type("a"), 0) { true }
            assertTrue(waitFor { (rv.parent as View).findViewById<View>(R.id.progress_bar).isShown })
            var inserts = 0
            rv.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserts++ }
            })
            // The observer counts inserted ranges; for 500 ms after "ab" is typed, no insert may
            // reach the list.
            type("ab")
            assertFalse("the cancelled search went on to fill the list", waitFor(500) { inserts > 0 })
        }
    }

    @Test
    fun `the search field closed without typing leaves the screen shown`() {
        start()
        nav().navigate(R.id.nav_movies)
        main.binding.toolbarLayout.btnSearch.performClick()
        assertTrue(waitFor { views(main.binding.toolbarLayout.toolbar).any { it is SearchView && it.isShown } })
        // Collapsing the action view with no text typed must not leave the movies screen.
        main.binding.toolbarLayout.toolbar.collapseActionView()
        waitFor(300) { false }
        assertEquals(R.id.nav_movies, nav().currentDestination?.id)
    }
}
