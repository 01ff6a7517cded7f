/*
 * Checks the watch history screen of a signed-in user. It covers how rows are shown and opened, a
 * retry of a next page that failed, and the BACK key. Entries are created through PlayerViewModel,
 * obtained from Koin, inside runBlocking before the screen opens, so the list's first load already
 * includes them.
 */
package com.dorlezo.android.lists

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.di.PREFERENCES_ACCESS_TOKEN
import com.dorlezo.android.di.PREFERENCES_FILE_KEY
import com.dorlezo.android.ui.screen.history.HistoryFragment
import com.dorlezo.android.ui.screen.home.player.PlayerViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

/** A15: the watch history list. */
class HistoryTest : ListsTestBase() {

    @Test
    fun `A15 a watched movie is listed first, episodes show season and episode, a tap opens details`() {
        start()
        runBlocking { koin<PlayerViewModel>().createWatchHistory(107) } // starts watching "Orbit of Glass"
        val rv = open<HistoryFragment>(R.id.nav_watch_history).requireView().findViewById<RecyclerView>(R.id.rv)
        assertTrue(waitFor { rv.adapter?.itemCount == 3 })

        val watched = row(rv, 0)
        assertEquals("Orbit of Glass", watched.findViewById<TextView>(R.id.tv_name).text.toString())
        // A movie has no episode, so its episode line must be hidden, while the episode row at
        // position 1 must carry text of the form "Season: 3 - Episode: 4".
        assertFalse(watched.findViewById<TextView>(R.id.tv_episode).isShown)
        assertTrue(texts(row(rv, 1)).any { it.matches(Regex("Season: \\d+ - Episode: \\d+")) })

        row(rv, 0).performClick()
        assertEquals(R.id.nav_details, nav().currentDestination?.id) // navigated at once; the details screen is not started here
        // The tapped movie is passed on under the "content" key, and its id must match the one
        // added to the history.
        assertEquals(107, (nav().currentBackStackEntry!!.arguments!!.getSerializable("content") as Movie).idMovie)
    }

    @Test
    fun `a next page that failed is asked for again at the next scroll`() {
        start()
        val token = token()
        runBlocking { for (id in 102..106) koin<PlayerViewModel>().createWatchHistory(id) } // 7 entries: pages of 6 and 1
        val rv = open<HistoryFragment>(R.id.nav_watch_history).requireView().findViewById<RecyclerView>(R.id.rv)
        // Only the first page of six is loaded when the screen opens.
        assertTrue(waitFor { rv.adapter?.itemCount == 6 })
        val prefs = app.getSharedPreferences(PREFERENCES_FILE_KEY, Context.MODE_PRIVATE)
        // The stored token is swapped, so the request for page 2 is refused; a log under the
        // "HistoryFragment" tag is taken as the sign that the failure was handled.
        prefs.edit().putString(PREFERENCES_ACCESS_TOKEN, "expired").commit() // the server refuses page 2
        // Scrolling to the last row of page 1 is what asks for page 2.
        row(rv, 5)
        assertTrue(waitFor { ShadowLog.getLogsForTag("HistoryFragment").isNotEmpty() })
        prefs.edit().putString(PREFERENCES_ACCESS_TOKEN, token).commit()
        row(rv, 0)
        row(rv, 5)
        // After the token is restored, moving to the top and back to row 5 makes a fresh request;
        // 7 rows means the one-item page was appended.
        assertTrue(waitFor { rv.adapter?.itemCount == 7 })
    }

    @Test
    fun `BACK from history returns home, and no BACK handler of it stays behind`() {
        start()
        open<HistoryFragment>(R.id.nav_watch_history)
        // BACK from the history screen has to land on home first; only then is the dispatcher
        // checked for callbacks.
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(waitFor { nav().currentDestination?.id == R.id.nav_home })
        // at the start destination nothing may catch BACK any more, so it leaves the app
        assertFalse("a callback of the closed history screen is left", main.onBackPressedDispatcher.hasEnabledCallbacks())
    }
}
