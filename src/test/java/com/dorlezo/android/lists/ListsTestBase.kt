package com.dorlezo.android.lists

import android.os.Bundle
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

/** The main window of a signed-in user, and the screens of the lists area reached through its navigation. */
abstract class ListsTestBase : AppTestBase() {

    protected lateinit var main: MainActivity

    fun start(user: String = "alice"): MainActivity {
        signIn(user, "$user-pass")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor(300) { false }
        return main
    }

    fun nav(): NavController = main.findNavController(R.id.nav_host_fragment)

    fun navHost() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /** Navigates to [destination] and returns its fragment once it has a view. */
    inline fun <reified F : Fragment> open(destination: Int, args: Bundle? = null): F {
        nav().navigate(destination, args)
        return shown()
    }

    /** The fragment of type [F] on the nav host (screens and dialogs) once it has a view. */
    inline fun <reified F : Fragment> shown(): F {
        var f: F? = null
        assertTrue("${F::class.simpleName} shown", waitFor {
            f = navHost().childFragmentManager.fragments.filterIsInstance<F>().lastOrNull()
            f?.view != null
        })
        return f!!
    }

    /** The row view at [position], laid out. */
    fun row(rv: RecyclerView, position: Int): View {
        var v: View? = null
        assertTrue("row $position laid out", waitFor {
            rv.scrollToPosition(position)
            v = rv.findViewHolderForAdapterPosition(position)?.itemView
            v != null
        })
        return v!!
    }
}
