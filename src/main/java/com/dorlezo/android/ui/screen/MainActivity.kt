/*
 * Hosts the app's navigation graph and wires the shared toolbar, the right-side drawer, the search
 * action and the notification badge to it. onCreate sets up Cast and inflates the layout. It then
 * sends unauthenticated users to the login destination before the setup helpers run.
 * setupDrawerMenu assigns the lateinit navController and drawerLayout, so any handler that uses
 * them depends on that call having run. Search state flows through SearchViewModel: isSearchActive
 * expands or collapses the menu item built in onCreateOptionsMenu, and typed text is posted back
 * to the same view model while the search destination is pushed only once.
 */
package com.dorlezo.android.ui.screen

import android.app.SearchManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController

import com.amplitude.api.Amplitude
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.framework.CastContext
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import com.dorlezo.android.R
import com.dorlezo.android.databinding.ActivityMainBinding
import com.dorlezo.android.ui.screen.home.notifications.NotificationsViewModel
import com.dorlezo.android.ui.screen.login.LoginViewModel
import com.dorlezo.android.ui.screen.search.SearchViewModel

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : AppCompatActivity() {

    /**
     * Public lateinit fields assigned in onCreate; reading them before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    lateinit var appBar: AppBarLayout
    private lateinit var drawerLayout: DrawerLayout

    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * Koin resolves these view models lazily on first access, and as ViewModels they survive
     * configuration changes.
     */
    private val loginViewModel: LoginViewModel by viewModel()
    private val viewModelNotifications: NotificationsViewModel by viewModel()
    private val viewModelSearch: SearchViewModel by viewModel()

    /**
     * Both are assigned only in onCreateOptionsMenu, so searchMenu is null until the options menu
     * exists, which is why setupSearch uses safe calls on it.
     */
    private lateinit var mSearchView: SearchView
    private var searchMenu: MenuItem? = null
    /**
     * Stays null when CastContext.getSharedInstance throws.
     */
    private var castContext: CastContext? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContentView; its failure is caught inside, so the rest of onCreate still
        // runs.
        setupChromecast()

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        // The toolbar starts without a navigation icon; the drawer is opened through btn_menu
        // instead.
        toolbar.navigationIcon = null
        setSupportActionBar(toolbar)

        appBar = binding.toolbarLayout.appBar


        // For a signed-out user, login is pushed on top of home: popUpTo(home, not inclusive)
        // clears anything above home, singleTop avoids stacking a second login, and the action bar
        // is hidden while it shows.
        if (!loginViewModel.isAuth) {
            val navOptions = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.nav_home, false)
                .build()

            findNavController(R.id.nav_host_fragment)
                .navigate(R.id.nav_login, null, navOptions)
            supportActionBar?.hide()
        }

        // setupSearch only registers an observer, so it can run first; setupTabs handlers use
        // navController, which setupDrawerMenu assigns.
        setupSearch()

        setupDrawerMenu()

        setupTabs()

        setupNotifications()
    }

    /**
     * Back first closes an open end drawer and consumes the event; otherwise default handling
     * applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END)
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }

            // From the menu button, each candidate view that exists is asked for focus in turn, so
            // the last one that accepts focus wins; if both btn_play and rb_movies exist,
            // rb_movies ends up focused.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (binding.toolbarLayout.btnMenu.hasFocus()) {
                    findViewById<View>(R.id.btn_prev)?.requestFocus()
                    findViewById<View>(R.id.btn_play)?.requestFocus()
                    findViewById<View>(R.id.exo_play_pause)?.requestFocus()
                    findViewById<View>(R.id.btn_latest)?.requestFocus()
                    findViewById<View>(R.id.rb_movies)?.requestFocus()

                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }

            // Same focus hand-off as D-pad right.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (binding.toolbarLayout.btnMenu.hasFocus()) {
                    findViewById<View>(R.id.btn_prev)?.requestFocus()
                    findViewById<View>(R.id.btn_play)?.requestFocus()
                    findViewById<View>(R.id.exo_play_pause)?.requestFocus()
                    findViewById<View>(R.id.btn_latest)?.requestFocus()
                    findViewById<View>(R.id.rb_movies)?.requestFocus()

                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }


            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }


    /**
     * The search item is added in code and created invisible. Its action view is expanded or
     * collapsed by the isSearchActive observer in setupSearch rather than by tapping it, and an
     * unlimited maxWidth lets the field span the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val searchManager =
            this.getSystemService(SEARCH_SERVICE) as SearchManager

        mSearchView = SearchView(this).apply {
            queryHint = getString(R.string.search_hint)
            maxWidth = Integer.MAX_VALUE
        }
        searchMenu = menu.add("searchMenu")
            .setVisible(false)
            .setActionView(mSearchView)
        searchMenu?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)

        // Links the view to this activity's searchable configuration through SearchManager.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))


        // Not iconified, so the text field shows at once instead of a search icon.
        mSearchView.setIconifiedByDefault(false)
        // On TV devices, the soft keyboard is requested whenever the query field gains focus.
        if (Util.isTv(this)) {
            mSearchView.setOnQueryTextFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    showInputMethod(view.findFocus())
                }
            }
        }


        mSearchView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                // Empty text, such as after clearing the field, changes nothing, so the search
                // screen keeps its last query.
                override fun onQueryTextChange(query: String): Boolean {
                    // User changed the text
                    if (query.isNotEmpty()) {
                        showSearchFragment(query)
                    }

                    return true
                }

                // Returning true marks the submit as handled, so SearchView does not launch its
                // default search intent; results come only from text changes.
                override fun onQueryTextSubmit(query: String): Boolean {
                    // User submitted the search
                    return true
                }
            })



        // searchMenu was assigned just above, so the non-null assertion holds here.
        searchMenu!!.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // Returning true lets the item expand.
                mSearchView.onActionViewExpanded()
                return true
            }

            // Collapsing pops the search screen when typing pushed one, and clears the flag so the
            // next typed text navigates again.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                if (isSearchFragmentActive) navController.popBackStack()
                isSearchFragmentActive = false
                return true
            }
        })

        // Returning true makes the menu display.
        return true
    }

    /**
     * Guards showSearchFragment against pushing the search destination once per keystroke.
     */
    private var isSearchFragmentActive = false

    /**
     * Every call posts the query, but only the first call after a collapse navigates, passing the
     * query as the "query" argument. Typing "abc" posts "a", "ab" and "abc" but navigates only on
     * "a".
     */
    private fun showSearchFragment(query: String) {
        viewModelSearch.query.postValue(query)
        if (!isSearchFragmentActive) {
            isSearchFragmentActive = true
            val options = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .build()
            val args = bundleOf("query" to query)
            navController.navigate(R.id.nav_search, args, options)
        }

    }

    /**
     * The observer is bound to this activity's lifecycle. True expands the item, and false
     * collapses it, which triggers the collapse listener that pops the search screen; while
     * searchMenu is null, either call is skipped.
     */
    private fun setupSearch() {
        viewModelSearch.isSearchActive.observe(this) {
            if (it) {
                searchMenu?.expandActionView()
            } else {
                searchMenu?.collapseActionView()
            }
        }
    }


    /**
     * Flags 0 request the keyboard for the given view without extra options.
     */
    private fun showInputMethod(view: View) {
        val imm: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }


    /**
     * With appBarConfiguration, going up from a top-level destination opens the drawer, and other
     * destinations pop; when neither applies, super handles it.
     */
    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.nav_host_fragment)
            .navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    private fun setupDrawerMenu() {
        drawerLayout = findViewById(R.id.drawer_layout)
        val navView = findViewById<NavigationView>(R.id.nav_view)

        navController =
            findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val topLevelDestinations = setOf(
            R.id.nav_home,
            R.id.nav_login,
            R.id.nav_profile,
            R.id.nav_movies,
            R.id.nav_latest_episodes,
            R.id.nav_shows,
            R.id.nav_genres,
            R.id.nav_favorite,
            R.id.nav_watch_later,
            R.id.nav_watch_history,
            R.id.nav_app_theme,
        )
        // At the listed destinations no up arrow is shown. The fallback listener returns false, so
        // a failed navigateUp reaches super.onSupportNavigateUp.
        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations)
            .setOpenableLayout(drawerLayout)
            .setFallbackOnNavigateUpListener {
                return@setFallbackOnNavigateUpListener false
            }
            .build()

        // The premium item opens an external view intent; returning true consumes the click, so
        // the NavigationView item listener set up below does not navigate for it.
        val upgradeToPremiumMenuItem = navView.menu.findItem(R.id.nav_premium)

        upgradeToPremiumMenuItem.setOnMenuItemClickListener {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://portal.example/premium.html")
            )
            ContextCompat.startActivity(this, intent, null)
            return@setOnMenuItemClickListener true
        }


        // A literal label is used when the version lookup fails or versionName is null.
        val appVersionName = getAppVersionName().ifEmpty { "1.1.11-ota" }

        val appVersionItem = navView.menu.findItem(R.id.nav_app_version)
        appVersionItem.title = appVersionName

        // Log the version name for debugging purposes
        Log.i("app_version", "package=$appVersionName buildConfig=1.1.11-ota")


        // Drawer items now navigate to the destinations with matching IDs, and a null tint keeps
        // the icons' own colors.
        navView.setupWithNavController(navController)
        navView.itemIconTintList = null

        val btnMenu: ImageButton = findViewById(R.id.btn_menu)

        // The header blocks and the favorites and watch-later items are refreshed on each opening,
        // so a login change shows the next time the drawer opens.
        btnMenu.setOnClickListener {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END)
            } else {

                if (navView.headerCount > 0) {
                    val header = navView.getHeaderView(0)

                    if (loginViewModel.isAuth) {
                        header.findViewById<LinearLayout>(R.id.user_cont).visibility = View.VISIBLE
                        header.findViewById<LinearLayout>(R.id.guest_cont).visibility = View.GONE
                        navView.menu.findItem(R.id.nav_favorite).setVisible(true)
                        navView.menu.findItem(R.id.nav_watch_later).setVisible(true)
                    } else {
                        header.findViewById<LinearLayout>(R.id.user_cont).visibility = View.GONE
                        header.findViewById<LinearLayout>(R.id.guest_cont).visibility = View.VISIBLE
                        navView.menu.findItem(R.id.nav_favorite).setVisible(false)
                        navView.menu.findItem(R.id.nav_watch_later).setVisible(false)
                    }
                }
                drawerLayout.openDrawer(Gravity.END)

                // post defers focus until the opened drawer has laid out its menu. It tries the
                // first item's action view, then a view whose ID equals the item ID.
                navView.post {
                    val firstMenuItem = navView.menu.getItem(0)
                    val firstMenuAction =
                        firstMenuItem.actionView
                    if (firstMenuAction != null) {
                        firstMenuAction.requestFocus()
                    } else {
                        navView.findViewById<View>(firstMenuItem.itemId)?.requestFocus()
                    }
                }

            }

        }

        // Only flips the LiveData; the setupSearch observer does the expanding.
        binding.toolbarLayout.btnSearch.setOnClickListener {
            viewModelSearch.isSearchActive.value = true
        }

        // Tapping the user block or the login text closes the drawer and opens login as singleTop;
        // register opens the same external page as the premium item.
        if (navView.headerCount > 0) {
            val header = navView.getHeaderView(0)
            header?.findViewById<LinearLayout>(R.id.user_cont)?.setOnClickListener {
                drawerLayout.closeDrawer(
                    Gravity.END
                )
                val navOptions = NavOptions.Builder()
                    .setLaunchSingleTop(true)
                    .build()
                navController.navigate(R.id.nav_login, null, navOptions)
            }
            header?.findViewById<TextView>(R.id.login_tv)?.setOnClickListener {
                drawerLayout.closeDrawer(
                    Gravity.END
                )
                val navOptions = NavOptions.Builder()
                    .setLaunchSingleTop(true)
                    .build()
                navController.navigate(R.id.nav_login, null, navOptions)
            }
            header?.findViewById<TextView>(R.id.register_tv)?.setOnClickListener {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://portal.example/premium.html")
                )
                ContextCompat.startActivity(this, intent, null)
            }
        }

    }

    /**
     * Returns empty without a token; otherwise it embeds the token in the link, while the logged
     * copy masks it.
     */
    private fun getReferralLink(): String {
        val token = loginViewModel.token
        if (token.isEmpty()) {
            return ""
        }
        Log.d(
            "referral_link",
            "https://accounts.example/account/login-as?auth=<hidden>&u=/account/referral-link"
        )
        return "https://accounts.example/account/login-as?auth=$token&u=/account/referral-link"
    }

    /**
     * Any exception from the package lookup yields an empty string, which setupDrawerMenu replaces
     * with its fallback.
     */
    private fun getAppVersionName(): String {
        try {
            // ---get the package info---
            return packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * These navigate without options, so repeated taps may push the same destination again.
     */
    private fun setupTabs() {

        binding.toolbarLayout.btnFilter.setOnClickListener {
            navController.navigate(R.id.filterDialogFragment)
        }

        binding.toolbarLayout.btnHome.setOnClickListener {
            navController.navigate(R.id.nav_home)
        }

        binding.toolbarLayout.btnNotifications.setOnClickListener {
            navController.navigate(R.id.notificationsDialogFragment)
        }
    }

    /**
     * The observer is registered before the fetch so that the first result updates the badge. Zero
     * hides the badge, and any other count, negatives included, is shown as text.
     */
    private fun setupNotifications() {

        viewModelNotifications.notificationsCount.observe(this) {
            if (it != 0) {
                binding.toolbarLayout.tvNotifications.visibility = View.VISIBLE
                binding.toolbarLayout.tvNotifications.text = it.toString()
            } else {
                binding.toolbarLayout.tvNotifications.visibility = View.GONE
            }
        }

        fetchNotifications()
    }

    private fun fetchNotifications() {
        // The coroutine runs in lifecycleScope and is cancelled when the activity is destroyed.
        // Errors are reported to Amplitude and logged, leaving the badge unchanged.
        lifecycleScope.launch {
            try {
                viewModelNotifications.getNotifications()
            } catch (e: Exception) {
                Amplitude.getInstance()
                    .logEvent("MAIN_ACTIVITY_289 == message ==${e.message} = localized message = ${e.localizedMessage}")
                Log.v("MainActivity", "Error ${e.message}")
            }
        }
    }

    /**
     * Failure to get the shared Cast context is reported and logged, leaving castContext null so
     * the activity still starts.
     */
    private fun setupChromecast() {
        try {
            castContext = CastContext.getSharedInstance(this)
        } catch (ex: Exception) {
            Amplitude.getInstance()
                .logEvent("MAIN_ACTIVITY_304 == message ==${ex.message} = localized message = ${ex.localizedMessage}")
            Log.e("Chromecast MainActivity", ex.localizedMessage)
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
