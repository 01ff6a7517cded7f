/*
 * Exercises MainActivity's frame: the toolbar and its buttons, the drawer at the end edge with its
 * header and menu, the sign-in gate at start, the notification badge and key handling on a TV-like
 * device. Each test signs in or not before startApp, then clicks or sends keys and calls settle so
 * posted navigation and drawer changes finish before at(main) reads the destination. External
 * links are checked through the intent Robolectric records rather than being opened. Badge tests
 * poll because the count arrives from the stub server asynchronously.
 */
package com.dorlezo.android.shell

import android.content.Intent
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorlezo.android.R
import com.dorlezo.stub.StubServer
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A5-A8, A10: the main window, its drawer, the sign-in gate, the toolbar buttons, the badge and the keys. */
class MainWindowTest : ShellTestBase() {

    @Test
    fun `A5 drawer with the user header, items navigate, version and premium items`() {
        signIn()
        val main = startApp()
        // The toolbar in the included layout serves as the action bar.
        assertSame(main.binding.toolbarLayout.toolbar, main.findViewById(R.id.toolbar))
        assertTrue(main.supportActionBar!!.isShowing)

        main.binding.toolbarLayout.btnMenu.performClick()
        settle()
        val navView = main.binding.navView
        // The drawer opens from the END side.
        assertTrue(main.binding.drawerLayout.isDrawerOpen(Gravity.END))
        assertEquals(View.VISIBLE, navView.getHeaderView(0).findViewById<View>(R.id.user_cont).visibility)
        assertEquals(View.GONE, navView.getHeaderView(0).findViewById<View>(R.id.guest_cont).visibility)
        assertTrue(navView.menu.findItem(R.id.nav_favorite).isVisible)
        assertEquals("1.1.11", navView.menu.findItem(R.id.nav_app_version).title.toString())

        navView.menu.performIdentifierAction(R.id.nav_movies, 0)
        settle()
        assertEquals(R.id.nav_movies, at(main))
        // Choosing a menu item navigates and closes the drawer.
        assertFalse(main.binding.drawerLayout.isDrawerOpen(Gravity.END))

        navView.menu.performIdentifierAction(R.id.nav_premium, 0)
        // The premium item opens a browser view intent instead of an in-app screen.
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://portal.example/premium.html", browser.dataString)
    }

    @Test
    fun `A6 signed out - login screen on start, action bar hidden, guest header`() {
        val main = startApp()
        assertEquals(R.id.nav_login, at(main))
        // The action bar is hidden on the login screen.
        assertFalse(main.supportActionBar!!.isShowing)

        main.binding.toolbarLayout.btnMenu.performClick()
        settle()
        val header = main.binding.navView.getHeaderView(0)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.guest_cont).visibility)
        // Items for signed-in users, such as watch later, are hidden for guests.
        assertFalse(main.binding.navView.menu.findItem(R.id.nav_watch_later).isVisible)
        header.findViewById<View>(R.id.register_tv).performClick()
        assertEquals("https://portal.example/premium.html", shadowOf(main).nextStartedActivity.dataString)
        header.findViewById<View>(R.id.login_tv).performClick()
        settle()
        assertEquals(R.id.nav_login, at(main))
    }

    @Test
    fun `sign-in gate - a signed-in start stays on home`() {
        signIn("bob", "bob-pass")
        val main = startApp()
        // A signed-in start lands on home with the action bar shown.
        assertEquals(R.id.nav_home, at(main))
        assertTrue(main.supportActionBar!!.isShowing)
    }

    @Test
    fun `A7 toolbar buttons - filter, home, notifications, search`() {
        signIn()
        val main = startApp()
        val bar = main.binding.toolbarLayout
        bar.btnFilter.performClick()
        settle()
        assertEquals(R.id.filterDialogFragment, at(main))
        bar.btnHome.performClick()
        settle()
        assertEquals(R.id.nav_home, at(main))
        bar.btnNotifications.performClick()
        settle()
        assertEquals(R.id.notificationsDialogFragment, at(main))
        // Pops the notifications dialog so the toolbar is in front again for the search button.
        nav(main).popBackStack()
        settle()

        bar.btnSearch.performClick()
        settle()
        // The SearchView is found by walking the toolbar's view tree.
        val search = views(bar.toolbar).filterIsInstance<SearchView>().firstOrNull()
        assertTrue("search field shown", search?.isShown == true)
    }

    @Test
    fun `A8 notification badge shows the server's count`() {
        signIn()
        val main = startApp()
        val badge = main.binding.toolbarLayout.tvNotifications
        assertTrue(waitUntil { badge.visibility == View.VISIBLE })
        // The badge shows the number of notifications on the server, 2 here.
        assertEquals("2", badge.text.toString())
    }

    @Test
    fun `badge rule - hidden when the server has no notifications`() {
        val store = StubServer.store()
        // An empty notifications array, set before the app starts.
        synchronized(store) { store.data().add("notifications", JsonArray()) }
        signIn()
        val main = startApp()
        // Waits 1.5 s and expects a timeout: the badge must never become visible.
        assertFalse(waitUntil(1500) { main.binding.toolbarLayout.tvNotifications.visibility == View.VISIBLE })
    }

    @Test
    fun `A10 BACK closes the drawer, DPAD from the menu button moves into the content`() {
        // a TV: keys, no touchscreen (the toolbar blocks focus only on touchscreens)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        // Out of touch mode, views can take focus from keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        signIn()
        val main = startApp()
        val drawer = main.binding.drawerLayout
        main.binding.toolbarLayout.btnMenu.performClick()
        settle()
        assertTrue(drawer.isDrawerOpen(Gravity.END))
        // True means the activity handled BACK by closing the drawer.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        settle()
        assertFalse(drawer.isDrawerOpen(Gravity.END))

        nav(main).navigate(R.id.nav_genres)
        settle()
        assertTrue(main.binding.toolbarLayout.btnMenu.requestFocus())
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)))
        // DPAD_DOWN from the menu button lands on the genres screen's movies button.
        assertEquals(R.id.rb_movies, main.window.decorView.findFocus()?.id)
    }
}
