package com.dorlezo.android.home

import android.content.pm.FeatureInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.AppTestBase
import com.dorlezo.android.R
import com.dorlezo.android.ui.screen.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The signed-in main window as the app joins it (MainActivity, its NavHostFragment and graph),
 * with helpers that let frames, paging and the stand-in's answers come in.
 */
@Config(qualifiers = "w400dp-h780dp-mdpi")
abstract class HomeTestBase : AppTestBase() {

    protected lateinit var activity: MainActivity
    protected val nav: NavController get() = activity.findNavController(R.id.nav_host_fragment)

    /** Destinations reached after [openApp], with their arguments. */
    protected val visited = mutableListOf<Pair<Int, Bundle?>>()

    protected fun openApp(): MainActivity {
        // A device lists its features (HomeAdapter.isTVDevice reads them); Robolectric's list is empty.
        shadowOf(app.packageManager).addSystemAvailableFeature(FeatureInfo().apply { name = PackageManager.FEATURE_TOUCHSCREEN })
        signIn()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        nav.addOnDestinationChangedListener { _, d, args -> visited += d.id to args }
        settle()
        return activity
    }

    /** The fragment the nav host shows (a dialog destination included). */
    protected fun current(): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.fragments.last()

    protected fun go(destination: Int, args: Bundle? = null): Fragment {
        nav.navigate(destination, args)
        settle()
        return current()
    }

    /** Runs main-thread work and frames for [ms] of looper time. */
    protected fun settle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Like waitFor, but frames run too (layout of recycler views needs them). */
    protected fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            settle(20)
            Thread.sleep(20)
        }
    }

    protected fun <T : View> Fragment.view(id: Int): T = requireView().findViewById(id)

    protected fun RecyclerView.holderAt(position: Int): RecyclerView.ViewHolder {
        scrollToPosition(position)
        until("holder $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!
    }

    /** Texts of the cells a recycler view holds now, in adapter order. */
    protected fun RecyclerView.titles(): List<String> =
        (0 until (adapter?.itemCount ?: 0)).mapNotNull { position ->
            findViewHolderForAdapterPosition(position)?.itemView
                ?.findViewById<android.widget.TextView>(R.id.tv_title)?.text?.toString()
        }

    protected fun lastVisit(): Pair<Int, Bundle?> = visited.last()
}
