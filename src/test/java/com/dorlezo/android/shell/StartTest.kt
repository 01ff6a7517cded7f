/*
 * Tests the start of the app under Robolectric: the launcher intent opens SplashActivity, which
 * applies the theme saved in SharedPreferences, asks the StubServer for the newest app version and
 * then either starts MainActivity or shows an update dialog. Versions are added to the
 * StubServer's shared store with publishVersion before the splash is started, because the splash
 * reads them as it starts. The night mode set by the splash is a static that the base class resets
 * after each test. The A4 tests drive the update path: Yes asks to allow installs, and after the
 * settings result DownloadApk fetches the APK and opens the installer.
 */
package com.dorlezo.android.shell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.dorlezo.android.R
import com.dorlezo.android.TMApp
import com.dorlezo.android.data.repository.Repository
import com.dorlezo.android.ui.screen.MainActivity
import com.dorlezo.android.ui.screen.login.LoginViewModel
import com.dorlezo.android.ui.splash.SplashActivity
import com.dorlezo.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A1-A4: application start, saved theme, update check and APK self-update on the splash. */
class StartTest : ShellTestBase() {

    @Test
    fun `A1 the app starts Koin and opens the launcher splash`() {
        assertTrue(app is TMApp)
        assertNotNull(koin<Repository>())
        assertNotNull(koin<LoginViewModel>())
        val splash = startSplash()
        assertTrue(splash.binding.imageView4.isShown)
        assertEquals(MainActivity::class.java.name, nextStarted(splash)?.component?.className)
    }

    @Test
    fun `A2 the saved theme is applied at start`() {
        saveTheme(R.id.rb_dark)
        val splash = startSplash()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        nextStarted(splash) // its timer ends within the test
    }

    @Test
    fun `theme rule - light, dark, system, nothing saved`() {
        // -1 matches no radio button id, so this entry checks the fallback that applies when no
        // saved id matches.
        val expected = mapOf(
            R.id.rb_light to AppCompatDelegate.MODE_NIGHT_NO,
            R.id.rb_dark to AppCompatDelegate.MODE_NIGHT_YES,
            R.id.rb_system to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
            -1 to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        )
        for ((saved, mode) in expected) {
            saveTheme(saved)
            // Each pass resets the static first, so a mode left by the previous pass cannot
            // satisfy this pass's assertion; without the reset, the -1 case would pass after
            // rb_system even if the splash set nothing.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
            // Only create() is run, so the assertion on the next line reads the mode as onCreate
            // left it.
            Robolectric.buildActivity(SplashActivity::class.java).create()
            assertEquals("theme id $saved", mode, AppCompatDelegate.getDefaultNightMode())
        }
    }

    @Test
    fun `A3 same version on the server - main window after the splash, no dialog`() {
        val next = nextStarted(startSplash())
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        // No version was published, so the server's newest version is not newer than the installed
        // one, and no dialog may have been created.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun `A3 newer version - update dialog, No opens the main window`() {
        // Its created_at is later than the others, so it is the newest, and 1.2.0 counts as newer
        // than the installed version.
        publishVersion("1.2.0")
        val splash = startSplash()
        val dialog = updateDialog()
        // While the dialog is up, the splash must not move on to MainActivity.
        assertNull(shadowOf(splash).nextStartedActivity)
        dialog.findViewById<TextView>(R.id.tv_no).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(MainActivity::class.java.name, nextStarted(splash)?.component?.className)
    }

    @Test
    fun `version rule - dot-separated numeric comparison`() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).get()
        // checkForUpdate is private, so it is reached by reflection; it returns true when the
        // second argument is a newer version than the first.
        val check = SplashActivity::class.java.getDeclaredMethod("checkForUpdate", String::class.java, String::class.java)
        check.isAccessible = true
        fun newer(installed: String, latest: String) = check.invoke(splash, installed, latest) as Boolean
        assertTrue(newer("1.1.11", "1.1.12"))
        assertTrue(newer("1.1.11", "1.2"))
        // The parts are compared as numbers: 10 > 9 makes 1.10.0 newer, although a string
        // comparison would put it first; likewise 1.2 beats 1.1.11 on its second part, and an
        // empty latest version never counts as newer.
        assertTrue(newer("1.9.9", "1.10.0"))
        assertFalse(newer("1.1.11", "1.1.11"))
        assertFalse(newer("1.1.11", "1.1.9"))
        assertFalse(newer("1.1.11", ""))
    }

    @Test
    fun `A4 Yes asks for unknown sources, then DownloadApk fetches the APK and opens the installer`() {
        publishVersion("1.2.0")
        // With installs from this app not allowed, Yes must first send the user to the settings
        // screen instead of downloading.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        val splash = startSplash()
        updateDialog().findViewById<TextView>(R.id.tv_yes).performClick()
        val request = shadowOf(splash).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, request.intent.action)
        assertEquals("package:com.dorlezo.android", request.intent.dataString)
        assertEquals(1234, request.requestCode)
        // Taking it from the list here leaves the installer intent as the next one that
        // nextStarted returns.
        shadowOf(splash).nextStartedActivity // the same request, in the list of all started intents

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Installs are now allowed and the settings screen reports RESULT_OK, so the splash goes
        // on to DownloadApk with the published link.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, null)
        val install = nextStarted(splash)
        assertEquals(Intent.ACTION_VIEW, install?.action)
        assertEquals("application/vnd.android.package-archive", install?.type)
        // DownloadApk keeps the link's last path segment as the file name when it ends in .apk, so
        // the name comes from the link that publishVersion built.
        assertTrue(install!!.dataString!!.endsWith("dorlezo-1.2.0.apk"))
    }

    @Test
    fun `A4 Yes while the version request fails - the main window opens`() {
        publishVersion("1.2.0")
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val splash = startSplash()
        val dialog = updateDialog()
        val store = StubServer.store()
        synchronized(store) { store.data().addProperty("app_versions", "down") } // the next version request gets a 500
        dialog.findViewById<TextView>(R.id.tv_yes).performClick()
        // A failed version request after Yes must still open the main window.
        assertEquals(MainActivity::class.java.name, nextStarted(splash)?.component?.className)
    }

    private fun updateDialog(): android.app.Dialog {
        // Frames are drawn while waiting, so the dialog can appear; on timeout the assertion fails
        // with this message.
        assertTrue("no update dialog", waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        return ShadowDialog.getLatestDialog()
    }

    private fun saveTheme(id: Int) {
        // commit() writes synchronously, so the value is stored before the splash reads it.
        app.getSharedPreferences(app.getString(R.string.app_theme_pref), Context.MODE_PRIVATE)
            .edit().putInt("app_theme_id", id).commit()
    }
}
