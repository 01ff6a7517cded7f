/*
 * Drives the video player end to end under Robolectric: each test signs a paid user in, opens a
 * details screen in MainActivity, presses Play, and then inspects the ExoPlayer behind the
 * PlayerView's Manager through dialogs, buttons and ActivityController lifecycle steps. The
 * properties pv, manager and player are read fresh on every access, so after a stop/start or
 * restart they reach the newly built Manager and not a released one. Companion state on PlayerView
 * and Manager outlives activities, so it is reset before every test. The stub server's data is
 * edited under its lock before a call to shape what the app receives. Asynchronous loading is
 * awaited with waitFor, and the main looper is idled when a click only posts its work.
 */
package com.dorlezo.android.player

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.AppTestBase
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.data.model.api.Streams
import com.dorlezo.android.data.repository.Repository
import com.dorlezo.android.ui.screen.MainActivity
import com.dorlezo.android.ui.screen.home.details.DetailsFragment
import com.dorlezo.android.ui.screen.home.details.DetailsViewModel
import com.dorlezo.android.ui.screen.home.player.FullscreenPlayerActivity
import com.dorlezo.android.ui.screen.home.player.Manager
import com.dorlezo.android.ui.screen.home.player.PlayerFragment
import com.dorlezo.android.ui.screen.home.player.PlayerManager
import com.dorlezo.android.ui.screen.home.player.PlayerView
import com.dorlezo.stub.StubServer
import com.flask.colorpicker.ColorPickerView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The player (jobs P1-P10, P13, P14), started from the details screen behind the premium check (the test makes
 * alice paid), playing the stand-in's HLS playlist and WebVTT subtitles.
 */
class PlayerTest : AppTestBase() {

    /**
     * Set by openDetails and play and replaced by restart, so a test reaches the current activity
     * only through this field.
     */
    private lateinit var ctrl: ActivityController<MainActivity>
    /**
     * Assigned inside the waitFor poll once the nav host's primary fragment is a DetailsFragment;
     * reading it earlier throws because it is lateinit.
     */
    private lateinit var details: DetailsFragment
    private val pv: PlayerView get() = details.pFrag
    /**
     * The !! makes this throw while the PlayerView has released its Manager, as between stop and
     * start, so tests that expect that state read pv.playerManager directly.
     */
    private val manager: Manager get() = pv.playerManager!!
    private val player: Player get() = manager.exoPlayer

    @Before
    fun clearSharedPlayerState() {
        // companion state shared by every PlayerView / Manager of the JVM
        PlayerView.startPosition = 0
        PlayerView.subtitleStyleData = null
        PlayerView.selectedUri = null
        Manager.selectedTrackId = ""
        Manager.isCast = false
        PlayerView.serverList.clear()
        DetailsFragment.setDialogShowing(false)
    }

    /** Signs alice in as a paid user and opens the details of [content]. */
    private fun openDetails(content: Content) {
        // Grants 30 days of premium (30 × 24 × 3600 = 2,592,000 seconds) before the activity is
        // built, so the details screen finds the user paid when Play is pressed.
        StubServer.store().setPremium("alice", 30L * 24 * 3600) // test only: the stand-in answers unpaid otherwise
        signIn()
        ctrl = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Only the content is passed; the details screen loads the rest asynchronously, which is
        // why the wait below is needed before Play can be pressed.
        ctrl.get().findNavController(R.id.nav_host_fragment).navigate(R.id.nav_details, bundleOf("content" to content))
        val host = ctrl.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The poll both captures the fragment and checks readiness: it passes only once content is
        // set and the loading text is gone, so Play is never pressed on a half-loaded screen.
        assertTrue("details loaded", waitFor {
            (host.childFragmentManager.primaryNavigationFragment as? DetailsFragment)?.let { details = it }
            ::details.isInitialized && details.content != null && details.binding.tvLoading.visibility == View.GONE
        })
    }

    /** Opens the details of [content] and presses Play. */
    private fun play(content: Content) {
        openDetails(content)
        details.binding.btnPlay.performClick()
        // Only a current media item is awaited here; tests that need the HLS stream prepared wait
        // for text tracks separately.
        assertTrue("playing", waitFor { pv.playerManager?.exoPlayer?.currentMediaItem != null })
    }

    /**
     * The default reads the Manager's player; the fragment test passes its own StyledPlayerView's
     * player instead.
     */
    private fun uri(p: Player = player) = p.currentMediaItem!!.localConfiguration!!.uri.toString()

    /**
     * Text groups appear only after the playlist and subtitle files have been read, so an empty
     * list means the player is not yet prepared.
     */
    private fun textGroups(): List<Tracks.Group> = player.currentTracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }

    /** A bound row of a dialog list (created through the list's own adapter). */
    private fun row(rv: RecyclerView, position: Int): View {
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creating and binding a holder by hand gives an inspectable, clickable row even when the
        // RecyclerView has not laid out children; each call returns a new view, not one attached
        // to the list.
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    private fun rowText(v: View) = v.findViewById<TextView>(R.id.tv_sts).text.toString()

    private fun openSubtitleDialog(): Dialog {
        pv.btnSubtitleLanguage!!.performClick()
        // The click only posts the dialog; idling the main looper lets it show before pv.dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return pv.dialog.also { assertTrue(it.isShowing) }
    }

    /** Pause + stop, then start + resume of the main window: the PlayerView releases its Manager and builds a new one. */
    private fun stopAndStart() {
        ctrl.pause().stop()
        // Idling between stop and start lets the posted release of the old Manager run first, so
        // start really builds a new one.
        shadowOf(Looper.getMainLooper()).idle()
        ctrl.start().resume()
        assertTrue(waitFor { pv.playerManager?.exoPlayer?.currentMediaItem != null })
    }

    /** A new start: the main window is closed, then [content] is opened and played again in a new one (new Manager). */
    private fun restart(content: Content) {
        val before = manager
        // Destroying the controller ends the activity; play then builds a fresh MainActivity, so
        // nothing of the old window carries over except companion state and preferences.
        ctrl.pause().stop().destroy()
        play(content)
        assertNotSame(before, manager)
    }

    /**
     * The stub server answers requests on other threads, so reads and edits of its data lock the
     * same store object; first throws if no movie has that id.
     */
    private fun stubMovie(id: Int): JsonObject = synchronized(StubServer.store()) {
        StubServer.store().data().getAsJsonArray("movies").map { it.asJsonObject }.first { it["id_movie"].asInt == id }
    }

    @Test
    fun mediaItemCarriesTheHlsStreamOfTheQualityAndTheSubtitles() { // P1
        play(Movie(idMovie = 107, title = "Orbit of Glass"))
        // With no quality chosen, the 1080p playlist is loaded.
        assertEquals("https://media.example/hls/m107/1080p.m3u8", uri())
        val config = player.currentMediaItem!!.localConfiguration!!
        assertEquals("application/x-mpegURL", config.mimeType)
        assertEquals(listOf("https://media-host.example/subtitles/m107-en.vtt"), config.subtitleConfigurations.map { it.uri.toString() })
        assertEquals("English", config.subtitleConfigurations[0].language)
        // the playlist and the subtitle file are read from the stand-in (exoplayer-hls on the class path)
        assertTrue("prepared", waitFor(15000) { textGroups().isNotEmpty() })
        assertNull(player.playerError)
    }

    @Test
    fun episodeWithoutStreamsIsFetchedWhenItsTurnComes() { // P2
        play(Show(idShow = 201, title = "Northern Signals"))
        assertTrue(manager.list.size > 1)
        val next = manager.list[manager.currentIndex + 1]
        (next as com.dorlezo.android.data.model.api.Episode).streams = Streams()
        Thread.sleep(2100) // Manager.selectItem drops a second user call within 2 s (wall clock)
        pv.skipNextEvent()
        // The "/e<videoId>/" path segment proves the freshly fetched stream of that very episode
        // was loaded.
        assertTrue(waitFor { player.currentMediaItem?.localConfiguration?.uri.toString().contains("/e${next.videoId}/") })
        assertTrue(next.hasStreams())
    }

    @Test
    fun qualityDialogReloadsTheStreamOfTheChosenQuality() { // P3
        play(Movie(idMovie = 107, title = "Orbit of Glass"))
        pv.btnQuality!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(4, dialog.listView.adapter.count) // 1080p, 720p, 480p, 360p
        // Position 1 is the second entry, 720p.
        dialog.listView.performItemClick(null, 1, 1L)
        assertEquals(Streams.Quality.Q720, manager.quality)
        assertEquals("https://media.example/hls/m107/720p.m3u8", uri())
    }

    @Test
    fun serverDialogSwapsTheHostOfTheStream() { // P4
        play(Movie(idMovie = 107, title = "Orbit of Glass"))
        // The server list is filled asynchronously after playback starts.
        assertTrue("server list", waitFor { PlayerView.serverList.size >= 2 })
        StubServer.store().data().addProperty("streaming_servers", "broken") // the next player's request fails (500)
        // The restarted player's own server request fails, so the dialog below can only list hosts
        // kept in PlayerView.serverList from the first run; that companion list is cleared only
        // before each test.
        restart(Movie(idMovie = 107, title = "Orbit of Glass"))
        pv.btnServer!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val rv = dialog.findViewById<RecyclerView>(R.id.server_rv)
        val rows = (0 until rv.adapter!!.itemCount).map { row(rv, it) }
        assertEquals(listOf("Main", "Mirror"), rows.map { rowText(it) })
        // Row 0 is ticked because the Manager's current host matches the first server.
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.selected_iv).visibility) // current host
        rows[1].performClick()
        assertFalse(dialog.isShowing)
        // The host changes while the stream path stays the same.
        assertEquals("https://media-host.example", manager.server)
        assertEquals("https://media-host.example/hls/m107/1080p.m3u8", uri())
    }

    @Test
    fun muteButtonSilencesAndRestoresTheVolume() { // P5
        play(Movie(idMovie = 107, title = "Orbit of Glass"))
        // 0.7 rather than the default volume, so the unmute can be checked to restore the exact
        // previous value.
        player.volume = 0.7f
        pv.btnMute!!.performClick()
        assertTrue(pv.isMute)
        assertEquals(0f, player.volume)
        pv.btnMute!!.performClick()
        assertFalse(pv.isMute)
        assertEquals(0.7f, player.volume)
    }

    @Test
    fun subtitleTrackFoundBySearchIsSelectedById() { // P6
        synchronized(StubServer.store()) {
            // Added before play, so the media item carries two subtitle configurations and the
            // player exposes two text groups.
            stubMovie(107).getAsJsonArray("subtitles").add(JsonParser.parseString(
                """{"id": 99, "language": "Spanish", "url": "subtitles/m107-es.vtt", "release_title": "", "hash": "x",
                   "is_approved": 1, "is_moderated": 1}"""))
        }
        play(Movie(idMovie = 107, title = "Orbit of Glass"))
        assertTrue("text tracks", waitFor(15000) { textGroups().size == 2 })
        val dialog = openSubtitleDialog()
        val rv = dialog.findViewById<RecyclerView>(R.id.language_rv)
        // only text tracks are listed, after the "None" row
        assertEquals(listOf("None", "English 1", "Spanish 1"), (0 until rv.adapter!!.itemCount).map { rowText(row(rv, it)) })
        // The filter is case-insensitive; "spa" keeps the None row plus Spanish, two rows in all.
        dialog.findViewById<EditText>(R.id.et_search).setText("spa")
        assertEquals(2, rv.adapter!!.itemCount)
        // After filtering, row 1 is the Spanish track.
        row(rv, 1).performClick()
        assertFalse(dialog.isShowing)
        val spanish = textGroups().first { it.mediaTrackGroup.getFormat(0).language!!.startsWith("spa", true) }
        // The Manager stores the group id with colons removed; an id "1:2", for example, is stored
        // as "12".
        assertEquals(spanish.mediaTrackGroup.id.replace(":", ""), Manager.selectedTrackId)
        assertTrue(player.trackSelectionParameters.overrides.containsKey(spanish.mediaTrackGroup))
        assertTrue(waitFor { textGroups().first { it.mediaTrackGroup == spanish.mediaTrackGroup }.isSelected })
    }

    @Test
    fun subtitleFilePickedOnTheDeviceIsAddedToTheStream() { // P7
        play(Movie(idMovie = 107, title = "Orbit of Glass"))
        val dialog = openSubtitleDialog()
        dialog.findViewById<LinearLayout>(R.id.upload_subtitle).performClick()
        val activity = shadowOf(ctrl.get())
        val request = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val file = Uri.parse("content://com.example.files/my.srt")
        Thread.sleep(2100) // the reload below is a user call, kept apart from the start by the 2 s debounce
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(file))
        assertFalse(dialog.isShowing)
        // Lets the posted reload of the media item run after the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val subtitles = player.currentMediaItem!!.localConfiguration!!.subtitleConfigurations
        // The picked file comes first with the label "1 - Uploaded", and the English subtitle
        // stays second, so the list holds 2.
        assertEquals(file, subtitles[0].uri)
        assertEquals("1 - Uploaded", subtitles[0].language)
        assertEquals(2, subtitles.size)
    }

    @Test
    fun subtitleStyleIsAppliedSavedAndRestoredAtTheNextStart() { // P8
        play(Movie(idMovie = 107, title = "Orbit of Glass"))
        val dialog = openSubtitleDialog()
        // Switches the dialog from the language list to the style panel.
        dialog.findViewById<TextView>(R.id.tv_sts).performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.style_cont).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.language_rv).visibility)
        dialog.findViewById<SeekBar>(R.id.font_size_sb).progress = 24
        // The seek bar's progress is taken as the font size unchanged: 24 gives 24f.
        assertEquals(24f, manager.fontSize)
        // text colour: a touch on the wheel's rim at 3 o'clock picks full red, OK keeps the current alpha
        dialog.findViewById<View>(R.id.tv_text_color).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val wheel = views(picker.window!!.decorView).filterIsInstance<ColorPickerView>().first()
        assertTrue(wheel.width > 0)
        // The x is 11/24 of the width right of centre, just inside the rim: for a width of 240
        // that is 120 + 110 = 230, 10 px from the edge, at mid height.
        val rim = wheel.width / 2f + wheel.width * 11f / 24f
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up at the same point form a tap on the wheel.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rim, wheel.height / 2f, 0))
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Alpha FF is kept and the hue is full red.
        assertEquals("#FFff0000", manager.textColor)
        // OK writes the style as JSON under "subtitle_data" in the subtitle preferences.
        dialog.findViewById<TextView>(R.id.tv_ok).performClick()
        val prefs = app.getSharedPreferences(app.getString(R.string.subtitle_setting_prefs), Context.MODE_PRIVATE)
        assertTrue(prefs.getString("subtitle_data", "")!!.contains("\"fontSize\":24.0"))
        assertTrue(prefs.getString("subtitle_data", "")!!.contains("#FFff0000"))

        PlayerView.subtitleStyleData = null // as in a new process: only the saved style is left
        restart(Movie(idMovie = 107, title = "Orbit of Glass"))
        assertEquals(24f, manager.fontSize)
        assertEquals("#FFff0000", manager.textColor)

        // RESET puts the defaults back, and the next start keeps them
        openSubtitleDialog().findViewById<TextView>(R.id.tv_reset).performClick()
        assertEquals(15f, manager.fontSize)
        // Cleared again so the next start can only read the saved preference, which proves the
        // reset was saved too.
        PlayerView.subtitleStyleData = null
        restart(Movie(idMovie = 107, title = "Orbit of Glass"))
        assertEquals(15f, manager.fontSize)
    }

    @Test
    fun progressIsSentToTheStandInWhenThePlayerStops() { // P9
        play(Movie(idMovie = 107, title = "Orbit of Glass"))
        val history = app.getSharedPreferences("watch_history", Context.MODE_PRIVATE)
        // The app creates a watch-history entry when playback starts and stores its id; 0 is the
        // default for none yet.
        assertTrue("watch history created", waitFor { history.getLong("watch_history_id", 0) > 0 })
        val id = history.getLong("watch_history_id", 0)
        player.pause()
        // Seeking while paused holds the position at 650 ms, so stop records exactly that value.
        player.seekTo(650)
        ctrl.pause().stop()
        assertEquals(650L, PlayerView.startPosition)
        // A lambda, so each poll reads the server's history afresh.
        val entry = { watchHistory().first { it["id"].asLong == id } }
        assertTrue("progress on the stand-in", waitFor { entry()["progress"].asLong == 650L })
        // The duration sent is 118 × 60 × 1000 = 7,080,000 ms.
        assertEquals(118L * 60 * 1000, entry()["duration"].asLong)
    }

    @Test
    fun positionAndQualitySurviveThePlayerReCreation() { // P10
        play(Movie(idMovie = 107, title = "Orbit of Glass"))
        // Set straight on the Manager, not through the dialog.
        manager.quality = Streams.Quality.Q720
        player.pause()
        player.seekTo(600)
        val before = manager
        stopAndStart()
        assertNotSame(before, manager)
        assertEquals(Streams.Quality.Q720, manager.quality)
        assertEquals("https://media.example/hls/m107/720p.m3u8", uri())
        // At least 600 because the new player resumes from the saved position and may already have
        // moved past it.
        assertTrue(player.currentPosition >= 600)
    }

    @Test
    fun playerFragmentPlaysTheQueueAndOpensTheFullscreenActivity() { // P13
        // Same setup as openDetails, but the player fragment is added by hand instead of through
        // navigation.
        StubServer.store().setPremium("alice", 30L * 24 * 3600)
        signIn()
        ctrl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fragment = PlayerFragment.newInstance()
        ctrl.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val vm = ViewModelProvider(fragment)[DetailsViewModel::class.java] // the fragment's own (Koin) instance
        val movie = runBlocking { koin<Repository>().getMovie(107) }
        // Set before the streams arrive, so the player starts playing as soon as its item is set.
        vm.playWhenReady.value = true
        vm.setStreams(movie.streams, movie.subtitles)
        val playerView = fragment.requireView().findViewById<com.google.android.exoplayer2.ui.StyledPlayerView>(R.id.player_view)
        assertTrue(waitFor { playerView.player?.currentMediaItem != null })
        assertEquals("https://media.example/hls/m107/1080p.m3u8", uri(playerView.player!!))
        assertTrue(playerView.player!!.playWhenReady)

        playerView.findViewById<View>(R.id.exo_fullscreen).performClick()
        val started = shadowOf(ctrl.get()).nextStartedActivity
        assertEquals(FullscreenPlayerActivity::class.java.name, started.component!!.className)
        val fullscreen = Robolectric.buildActivity(FullscreenPlayerActivity::class.java, started).setup().get()
        // The fullscreen activity requests sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, fullscreen.requestedOrientation)

        // the main window stops behind it and starts again: the item plays again, queued once
        ctrl.pause().stop()
        ctrl.start().resume()
        assertTrue(waitFor { playerView.player?.currentMediaItem != null })
        // A count of 1 shows the restart replaced the item instead of appending it again.
        assertEquals(1, playerView.player!!.mediaItemCount)
    }

    @Test
    fun subtitleRowsAreMarkedWhenTheDpadFocusesThem() { // P14
        play(Movie(idMovie = 107, title = "Orbit of Glass"))
        assertTrue(waitFor(15000) { textGroups().isNotEmpty() })
        val rv = openSubtitleDialog().findViewById<RecyclerView>(R.id.language_rv)
        val english = row(rv, 1)
        assertTrue(english.isFocusable)
        // Calls the listener directly instead of moving real focus.
        english.onFocusChangeListener.onFocusChange(english, true)
        // getDrawable returns a new instance on each call, so the shared constant state is
        // compared to show it is the same resource.
        assertSame(ContextCompat.getDrawable(app, R.drawable.rv_focus_item)!!.constantState, english.background.constantState)
        // a D-pad key on the player brings its controls back
        pv.binding.playerView.hideController()
        // True means the player view consumed the key.
        assertTrue(pv.binding.playerView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)))
        assertEquals(View.VISIBLE, pv.binding.playerView.findViewById<View>(R.id.exo_controls_background).parent.let { (it as View).visibility })
    }

    // ---- rules the jobs rest on ----

    @Test
    fun playerNotYetPlayedIsReleasedWhenItStops() {
        openDetails(Movie(idMovie = 107, title = "Orbit of Glass"))
        // Before Play no item is chosen, yet a Manager already exists.
        val before = pv.playerManager!! // no item chosen yet (index -1)
        ctrl.pause().stop()
        // Stopping releases even a Manager that never played.
        assertNull(pv.playerManager)
        ctrl.start().resume()
        assertNotSame(before, pv.playerManager)
    }

    @Test
    fun noneRowClearsTheSubtitleChoice() {
        play(Movie(idMovie = 107, title = "Orbit of Glass"))
        assertTrue(waitFor(15000) { textGroups().isNotEmpty() })
        var rv = openSubtitleDialog().findViewById<RecyclerView>(R.id.language_rv)
        // Row 1 is the English track.
        row(rv, 1).performClick()
        assertTrue(Manager.selectedTrackId.isNotEmpty())
        rv = openSubtitleDialog().findViewById<RecyclerView>(R.id.language_rv)
        // Reopening the dialog shows the chosen track ticked.
        assertEquals(View.VISIBLE, row(rv, 1).findViewById<View>(R.id.selected_iv).visibility) // ticked
        row(rv, 0).performClick()
        // The None row clears both the stored id and every track override.
        assertEquals("", Manager.selectedTrackId)
        assertTrue(player.trackSelectionParameters.overrides.isEmpty())
    }

    @Test
    fun unknownHostIsOfferedAsAutoInTheServerDialog() {
        play(Movie(idMovie = 107, title = "Orbit of Glass"))
        assertTrue(waitFor { PlayerView.serverList.size >= 2 })
        // A host that is not in the server list.
        manager.server = "https://cdn.other.example"
        pv.btnServer!!.performClick()
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.server_rv)
        val auto = row(rv, 0)
        // An unknown host is offered as "Auto" in the first row, ticked.
        assertEquals("Auto", rowText(auto))
        assertEquals(View.VISIBLE, auto.findViewById<View>(R.id.selected_iv).visibility)
        // Opening the dialog also replaces the unknown host with the first listed server's domain.
        assertEquals(PlayerView.serverList[0].domain, manager.server)
    }
}
