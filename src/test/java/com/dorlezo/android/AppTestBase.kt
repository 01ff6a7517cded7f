package com.dorlezo.android

import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorlezo.android.di.PREFERENCES_ACCESS_TOKEN
import com.dorlezo.android.di.PREFERENCES_FILE_KEY
import com.dorlezo.android.ui.screen.login.LoginViewModel
import com.dorlezo.stub.StubServer
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Base of the app tests: Robolectric has already created TMApp (and started Koin) when @Before
 * runs; the stand-in server is up with its seed data, and Koin is stopped after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    protected val app: TMApp get() = RuntimeEnvironment.getApplication() as TMApp

    @Before
    fun startStandIn() {
        retrofitAsOnDevice()
        StubServer.ensureStarted()
        StubServer.reset()
    }

    /**
     * On a device Retrofit runs Call callbacks on the main thread; it decides so by the VM name
     * ("Dalvik"). OkHttp reads the same name, so its (JVM) platform is settled first.
     */
    private fun retrofitAsOnDevice() {
        Class.forName("okhttp3.internal.platform.Platform")
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform")
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    @After
    fun stopAppKoin() {
        stopKoin()
    }

    /** A definition from the app's running Koin (the one TMApp started). */
    protected inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** [root] and every view below it, each parent before its children. */
    fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Every text below [view]. */
    fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    /** Idles the main looper with its clock moving (layout passes, posted work) until [condition] holds; false on timeout. */
    fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** The stand-in server's watch-history entries as they are now (read under its lock). */
    protected fun watchHistory(): List<JsonObject> = synchronized(StubServer.store()) {
        StubServer.store().data().getAsJsonArray("watch_history").map { it.asJsonObject }
    }

    /**
     * Signs a seed user in the way LoginFragment does (LoginViewModel.authByUsername: POST
     * v1/auth/login, token into "tm_app_settings"/"access_token", Koin modules reloaded) and
     * returns the stored token.
     */
    protected fun signIn(username: String = "alice", password: String = "alice-pass"): String {
        val ok = runBlocking { koin<LoginViewModel>().authByUsername(username, password) }
        check(ok) { "sign-in of $username failed" }
        return token()
    }

    /** The token the app holds now ("" when signed out). */
    protected fun token(): String =
        app.getSharedPreferences(PREFERENCES_FILE_KEY, Context.MODE_PRIVATE)
            .getString(PREFERENCES_ACCESS_TOKEN, "").orEmpty()
}
