/*
 * Shows an animated splash screen, applies the saved night-mode choice, then compares the
 * installed version with the latest version reported by SplashViewModel. When the reported version
 * is numerically newer, a non-cancelable dialog offers the update. Accepting either opens the
 * unknown-sources settings page, whose result comes back through onActivityResult, or calls
 * updateApp, which fetches the version again and starts the APK download. Every other outcome,
 * including declining, an empty response or an exception, ends in openMain. openMain starts
 * MainActivity after SPLASH_DELAY and finishes the splash.
 */
package com.dorlezo.android.ui.splash

import android.app.Dialog
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.dcastalia.localappupdate.DownloadApk
import com.dorlezo.android.R
import com.dorlezo.android.databinding.ActivitySplashBinding
import com.dorlezo.android.ui.screen.MainActivity
import com.dorlezo.android.ui.screen.login.LoginViewModel
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : AppCompatActivity() {

    lateinit var binding: ActivitySplashBinding
    private val loginViewModel by viewModel<LoginViewModel>()
    private val splashViewModel by viewModel<SplashViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {

        // Sensor landscape is chosen when the device has the leanback feature or reports a
        // television UI mode, since either signal alone is enough; every other device gets sensor
        // portrait.
        this.requestedOrientation =
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) &&
                (getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType != Configuration.UI_MODE_TYPE_TELEVISION
            ) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }

        binding = ActivitySplashBinding.inflate(layoutInflater)

        // The default night mode is set before super.onCreate, so AppCompat creates the activity
        // with the chosen mode already in place.
        initTheme()

        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Glide.with(this).load(R.raw.splash).into(binding.imageView4)

        // A non-null bundle means the activity is being recreated, for example after rotation, so
        // the version check and its dialog are not started a second time.
        if (savedInstanceState == null) {
            checkUpdateFromApi()
        }

    }

    /**
     * Maps the stored radio-button id to a night mode; a missing key yields -1, which falls to
     * else and follows the system, the same as rb_system.
     */
    private fun initTheme() {
        val pref = getSharedPreferences(getString(R.string.app_theme_pref), MODE_PRIVATE)
        val selectedId = pref.getInt("app_theme_id", -1)

        when (selectedId) {
            R.id.rb_light -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            R.id.rb_dark -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            R.id.rb_system -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
            else -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1234 is the request code passed at 148 when opening the unknown-sources settings. The
        // update goes ahead if that screen returned OK or the install permission is now granted;
        // otherwise the app continues to MainActivity without updating.
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK || packageManager.canRequestPackageInstalls()) {
                updateApp()
            } else {
                openMain()
            }
        }
    }

    private fun checkUpdateFromApi() {
        lifecycleScope.launch {
            try {
                val latestVersion = splashViewModel.getLatestVersion()
                // An empty response leaves nothing to compare, so the app goes straight on.
                if (latestVersion.isEmpty()) {
                    openMain()
                } else {
                    val version = latestVersion.first()
                    val existingVersion =
                        packageManager.getPackageInfo(packageName, 0).versionName
                    // Removing the "-ota" suffix lets an installed build compare equal to a plain
                    // version string from the API.
                    val existing =
                        existingVersion.replace("-ota", "")//123.3.0-ota
                    val latest = version.version

                    // An exact string match skips the numeric comparison, and return@launch ends
                    // the coroutine here.
                    if (existing == latest) {
                        openMain()
                        return@launch
                    }

                    // Log to check the correct versioning
                    Log.i("versionData", "existing === $existing")
                    Log.i("versionData", "latest === $latest")

                    // Condition check for update
                    if (checkForUpdate(existing, latest)) {
                        val dialog = Dialog(this@SplashActivity)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(R.layout.update_app_dialog)
                        // The dialog cannot be cancelled with back or an outside touch, so the
                        // only ways out are tv_yes and tv_no.
                        dialog.setCancelable(false)
                        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        dialog.window?.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )

                        val tvYes = dialog.findViewById<TextView>(R.id.tv_yes)
                        val tvNo = dialog.findViewById<TextView>(R.id.tv_no)

                        tvYes.setOnClickListener {
                            dialog.dismiss()
                            // Without install permission, the settings page for this package is
                            // opened, and the decision is handled in onActivityResult.
                            if (!packageManager.canRequestPackageInstalls()) {
                                Log.i("install_unknown_packages", "false")
                                val intent =
                                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(
                                        Uri.parse(
                                            String.format(
                                                "package:%s",
                                                packageName
                                            )
                                        )
                                    )
                                startActivityForResult(intent, 1234)
                            } else {
                                updateApp()
                            }
                        }

                        tvNo.setOnClickListener {
                            dialog.dismiss()
                            openMain()
                        }
                        dialog.show()
                    } else {
                        openMain()
                    }
                }
            } catch (e: Exception) {
                openMain()
                Log.i("api_exception", "could not fetch latest version ${e.localizedMessage}")
            }
        }
    }

    /**
     * Called from the dialog or onActivityResult without the version data at hand, so it fetches
     * and compares again before downloading.
     */
    private fun updateApp() {
        lifecycleScope.launch {
            try {
                val latestVersion = splashViewModel.getLatestVersion()
                if (latestVersion.isEmpty()) {
                    openMain()
                } else {
                    val version = latestVersion.first()
                    val existingVersion =
                        packageManager.getPackageInfo(packageName, 0).versionName
                    val existing = existingVersion.replace("-ota", "")
                    val latest = version.version

                    if (existing == latest) {
                        openMain()
                        return@launch
                    }

                    // Log to check the correct versioning
                    Log.i("versionData", "existing === $existing")
                    Log.i("versionData", "latest === $latest")

                    // Condition check for update
                    if (checkForUpdate(existing, latest)) {
                        // On this path openMain is not called, so the splash stays open while the
                        // download proceeds.
                        DownloadApk(this@SplashActivity).startDownloadingApk(version.link)
                    } else {
                        openMain()
                    }
                }
            } catch (e: Exception) {
                openMain()
                Log.i("api_exception", "could not fetch latest version ${e.localizedMessage}")
            }
        }
    }

    /**
     * The TimerTask fires once after SPLASH_DELAY on the Timer's own thread. It cancels the timer
     * so that thread ends, then finish() removes the splash from the back stack.
     */
    private fun openMain() {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }, SPLASH_DELAY)
    }

    /**
     * Compares dot-separated segments left to right, counting a missing or non-numeric segment as
     * 0. For example, "1.2" against "1.10" gives 2 vs 10, so the result is true; "1.2.0" against
     * "1.2" is equal in every segment, so it is false; "2.0" against "1.9" gives 1 < 2, so it is
     * false.
     */
    private fun checkForUpdate(existingVersion: String, newVersion: String): Boolean {
        if (existingVersion.isEmpty() || newVersion.isEmpty()) return false
        val oldParts = existingVersion.split(".")
        val newParts = newVersion.split(".")
        val maxLength = maxOf(oldParts.size, newParts.size)

        for (i in 0 until maxLength) {
            val oldPart = oldParts.getOrNull(i)?.toIntOrNull() ?: 0
            val newPart = newParts.getOrNull(i)?.toIntOrNull() ?: 0
            if (newPart != oldPart) {
                return newPart > oldPart
            }
        }
        return false // no update if all parts are equal
    }

    companion object {
        /**
         * Delay in milliseconds before MainActivity is started.
         */
        private const val SPLASH_DELAY = 1000L
    }
}
