/*
 * Checks the sign-in, profile and theme screens of MainActivity through ShellTestBase helpers,
 * plus plain rules of Payment and Plan. Login tests type into the fields with typeAndSubmit and
 * then read toasts, the current destination and the stored token, where an empty token means
 * nothing was saved. Server failures are forced by editing the stub server's data under its lock.
 * The theme test closes the main window and starts the splash screen to prove the choice is read
 * back from shared preferences.
 */
package com.dorlezo.android.shell

import android.content.Context
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Payment
import com.dorlezo.android.data.model.api.Plan
import com.dorlezo.android.ui.screen.MainActivity
import com.dorlezo.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** A11, A12, A16: sign-in, the profile with plans and payments, logout, and the theme screen. */
class LoginProfileTest : ShellTestBase() {

    @Test
    fun `A11 login by username and password opens the profile`() {
        val main = startApp()
        typeAndSubmit(main, "alice", "alice-pass")
        // Sign-in is asynchronous, so the destination is polled.
        assertTrue(waitUntil { at(main) == R.id.nav_profile })
        assertEquals("alice-token", token())
    }

    @Test
    fun `login rule - empty fields, a refused and a failed sign-in are told, nothing stored`() {
        val main = startApp()
        typeAndSubmit(main, "", "")
        // The empty-field checks run before any request, username before password.
        assertEquals("Please enter username", ShadowToast.getTextOfLatestToast())
        typeAndSubmit(main, "alice", "")
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast())
        typeAndSubmit(main, "alice", "wrong")
        // A wrong password is refused by the server and shown as its own toast.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "Invalid credentials" })
        assertEquals(R.id.nav_login, at(main))
        assertEquals("", token())

        val store = StubServer.store()
        // Server threads read this data, so the edit holds the store's lock.
        synchronized(store) { store.data().addProperty("users", "down") } // the next sign-in gets a 500
        typeAndSubmit(main, "alice", "alice-pass")
        // A failed request shows the app's generic error string rather than a server message.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_message) })
        assertEquals("", token())
    }

    @Test
    fun `A12 profile shows email, days left, plans and payments, logout returns to login`() {
        signIn()
        val main = startApp()
        // Opens the profile through the drawer's menu action.
        main.binding.navView.menu.performIdentifierAction(R.id.nav_profile, 0)
        assertTrue(waitUntil { at(main) == R.id.nav_profile })
        val screen = main.window.decorView
        assertTrue(shownTexts(screen).toString(), waitUntil { "Refunded" in shownTexts(screen) && "alice@example.com" in shownTexts(screen) })
        assertTrue("0 days left" in shownTexts(screen))
        val plans = main.findViewById<RecyclerView>(R.id.recycler_view)
        // The result is ignored; the assertion on the next line gives the failure.
        waitUntil { plans.adapter?.itemCount == Int.MAX_VALUE } // plans and payments arrive in either order
        assertEquals(Int.MAX_VALUE, plans.adapter!!.itemCount)
        assertTrue(shownTexts(plans).any { it == "1 month" || it == "3 months" })
        val payments = shownTexts(main.findViewById(R.id.recycler_view_payments))
        // Both payments are listed with months, method, status and price.
        assertTrue(payments.containsAll(listOf("3 months", "Paypal", "Refunded", "$13.47", "1 month", "Credit Card", "Not Paid", "$4.99")))

        main.findViewById<android.view.View>(R.id.btn_logout).performClick()
        settle()
        // Logout clears the token and returns to the login screen.
        assertEquals("", token())
        assertEquals(R.id.nav_login, at(main))
    }

    @Test
    fun `payment rule - status and method texts`() {
        assertEquals(listOf("Not Paid", "Paid", "Process Error", "Refunded", "Error"),
            listOf(0L, 1L, 2L, 3L, 9L).map { Payment(paymentStatus = it).getStatus() })
        assertEquals(listOf("Unknown", "Credit Card", "Paypal/Credit Card", "Paypal", "Unknown"),
            listOf(0L, 1L, 2L, 3L, 9L).map { Payment(paymentMethod = it).getMethod() })
    }

    @Test
    fun `plan rule - price is the monthly price times the months, two decimals`() {
        // 4.99 × 3 = 14.97.
        assertEquals("$14.97", Plan(priceUsd = 4.99, monthCount = 3).getPriceFormatted())
        // Two decimals are always shown: 4.0 × 1 gives "$4.00".
        assertEquals("$4.00", Plan(priceUsd = 4.0, monthCount = 1).getPriceFormatted())
    }

    @Test
    fun `A16 theme choice is applied at once and kept for the next start`() {
        // "light" on a day-time device: the mode changes at once and the window keeps its look, so no re-creation
        // follows (Robolectric cannot re-create a window for a new night mode; "dark" at start: A2 and the theme rule)
        val main = startApp()
        nav(main).navigate(R.id.nav_app_theme)
        settle()
        // With nothing saved, the system-default button is checked.
        assertTrue(main.findViewById<RadioButton>(R.id.rb_system).isChecked)
        main.findViewById<RadioButton>(R.id.rb_light).performClick()
        settle()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // The saved value is the checked radio button's view id.
        assertEquals(R.id.rb_light, app.getSharedPreferences(app.getString(R.string.app_theme_pref), Context.MODE_PRIVATE)
            .getInt("app_theme_id", -1))

        // the app is closed and started again: the saved choice comes back
        mainController!!.pause().stop().destroy()
        // Reset first, so the next assertion passes only if the splash screen reads the saved
        // choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        val splash = startSplash()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // Drains the splash timer so the activity it starts is consumed within the test.
        nextStarted(splash) // its timer ends within the test
    }

    /**
     * The click is settled so toasts and navigation are done, but server replies still need
     * waitUntil.
     */
    private fun typeAndSubmit(main: MainActivity, username: String, password: String) {
        main.findViewById<EditText>(R.id.et_username).setText(username)
        main.findViewById<EditText>(R.id.et_password).setText(password)
        main.findViewById<android.view.View>(R.id.btn_submit).performClick()
        settle()
    }
}
