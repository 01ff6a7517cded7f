package com.dorlezo.android.shell

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.dorlezo.android.AppTestBase
import com.dorlezo.android.R
import com.dorlezo.android.ui.screen.MainActivity
import com.dorlezo.android.ui.splash.SplashActivity
import com.dorlezo.stub.StubServer
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts of the app shell as Android would (launcher -> SplashActivity -> the intent it starts). */
abstract class ShellTestBase : AppTestBase() {

    @After
    fun resetNightMode() {
        // the night mode is a static of AppCompatDelegate: it would outlive the test
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /** The launcher activity of the manifest, created and shown. */
    protected fun startSplash(): SplashActivity = splashController().get()

    private fun splashController(): ActivityController<SplashActivity> {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertTrue(launch.component!!.className == SplashActivity::class.java.name)
        return Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
    }

    /** The next activity [from] starts (the splash starts MainActivity on a timer thread after 1 s). */
    protected fun nextStarted(from: Activity, timeoutMs: Long = 8000): Intent? {
        var next: Intent? = null
        waitUntil(timeoutMs) { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next
    }

    protected var mainController: ActivityController<MainActivity>? = null

    /** SplashActivity, then the MainActivity it opens; the splash, finished, is destroyed as Android would. */
    protected fun startApp(): MainActivity {
        val splash = splashController()
        val next = nextStarted(splash.get())!!
        assertTrue(next.component!!.className == MainActivity::class.java.name)
        assertTrue(waitUntil(2000) { splash.get().isFinishing })
        splash.pause().stop().destroy()
        mainController = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val main = mainController!!.get()
        drawn = main
        settle()
        return main
    }

    /** The activity whose window is drawn each frame (drawing runs the drawer's slide, as a screen would). */
    protected var drawn: Activity? = null
    private val canvas by lazy { Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) }

    /** Idles the main looper with its clock moving (animations, layout passes) until [condition] holds. */
    protected fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean): Boolean =
        waitFor(timeoutMs) { drawn?.window?.decorView?.draw(canvas); condition() }

    /** About 0.6 s of frames (drawer slides, dialogs, navigation). */
    protected fun settle() {
        var frames = 0
        waitUntil { ++frames > 30 }
    }

    protected fun nav(main: MainActivity): NavController = main.findNavController(R.id.nav_host_fragment)

    protected fun at(main: MainActivity) = nav(main).currentDestination?.id

    /** Every shown text below [view]. */
    protected fun shownTexts(view: View): List<String> =
        views(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /** Adds an app version to the stand-in's list, newest by date. */
    protected fun publishVersion(version: String) {
        val store = StubServer.store()
        synchronized(store) {
            store.data().getAsJsonArray("app_versions").add(JsonObject().apply {
                addProperty("version", version)
                addProperty("platform", "android")
                addProperty("link", "https://media-host.example/apk/dorlezo-$version.apk")
                addProperty("created_at", "2030-01-01 00:00:00")
            })
        }
    }
}
