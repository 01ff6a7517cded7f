/*
 * Drives MainActivity under Robolectric through the details screen for movies, shows and episodes,
 * with StubServer as the backend and its store as the place where server-side effects are checked.
 * open() signs in, optionally starts a new activity, navigates to nav_details with a Content
 * argument and waits until the new DetailsFragment has loaded. Each test then acts on the
 * fragment's binding, its PlayerViewModel and its player fragment pFrag. DetailsFragment and
 * PlayerView keep state in their companions, so that state is reset before each test. Dialogs are
 * found through ShadowDialog and a text search, and most checks poll with waitFor because loading
 * and navigation finish asynchronously.
 */
package com.dorlezo.android.details

import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.dorlezo.android.AppTestBase
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Cast
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Season
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.ui.screen.MainActivity
import com.dorlezo.android.ui.screen.home.details.DetailsFragment
import com.dorlezo.android.ui.screen.home.details.TrailerDialogFragment
import com.dorlezo.android.ui.screen.home.details.WatchHistoryCreator
import com.dorlezo.android.ui.screen.home.player.PlayerView
import com.dorlezo.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import kotlin.jvm.internal.Ref

/** Details of movies, shows and episodes (jobs H11-H19) on MainActivity against the stand-in server. */
class DetailsTest : AppTestBase() {

    /**
     * Holds the activity of the current test; open() replaces it only when a fresh one is asked
     * for, and landscapeToggleAfterReCreation swaps in the recreated instance.
     */
    private lateinit var main: MainActivity

    /**
     * Runs before each test, so a dialog flag or start position left by an earlier test in the
     * same JVM cannot leak into the next one.
     */
    @Before
    fun clearSharedPlayerState() {
        // companion state shared by every DetailsFragment / PlayerView of the JVM
        DetailsFragment.setDialogShowing(false)
        PlayerView.startPosition = 0
    }

    /** Starts the main window and navigates to the details of [content], as a cell does (ListItemViewHolder). */
    private fun open(content: Content, user: String? = "alice", fresh: Boolean = true): DetailsFragment {
        // A null user skips signing in, either for a guest or for a test that has already signed
        // in; the password is always the name followed by "-pass".
        if (user != null) signIn(user, "$user-pass")
        // With fresh set to false the current main is reused, so its back stack stays as the test
        // left it.
        if (fresh) main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Remembered so that the wait below cannot accept whatever fragment was primary before
        // navigating, which matters when the same activity is reused.
        val before = navHost().childFragmentManager.primaryNavigationFragment
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_details, bundleOf("content" to content))
        var f: DetailsFragment? = null
        assertTrue(waitFor { f = navHost().childFragmentManager.primaryNavigationFragment as? DetailsFragment; f !== before && f?.view != null })
        // Loaded means the fragment holds content and has hidden its loading text; a failed load
        // keeps content null, so this wait fails instead of returning a half-built screen.
        assertTrue("details loaded", waitFor { f!!.content != null && f!!.binding.tvLoading.visibility == View.GONE })
        return f!!
    }

    /** The ids on alice's list in the stand-in server's state (list = favorites / watch_later, kind = movies / shows). */
    private fun aliceList(list: String, kind: String): List<Int> = synchronized(StubServer.store()) {
        // Reads the store under its own lock; a missing list, user or kind yields an empty list,
        // so absence reads the same as an empty list.
        StubServer.store().data().getAsJsonObject(list)?.getAsJsonObject("alice")?.getAsJsonArray(kind)?.map { it.asInt }.orEmpty()
    }

    private fun navHost() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * Only the most recent dialog is checked, and only while it is showing, so a newer unrelated
     * dialog hides an older one that would match.
     */
    private fun latestDialogWith(text: String): Dialog? = ShadowDialog.getLatestDialog()
        ?.takeIf { d -> d.isShowing && texts(d.window!!.decorView).any { it.contains(text) } }

    @Test
    fun movieDetailsShowServerGenresDirectorCastAndSuggestions() { // H11
        // The Movie passed in carries only id, title and year; the genres, director and
        // suggestions checked below come from the loaded details.
        val f = open(Movie(idMovie = 101, title = "The Silent Harbor", year = 2019))
        val b = f.binding
        assertTrue(b.tvTitle.text.startsWith("The Silent Harbor"))
        assertTrue(b.tvGenre.text.toString().contains("drama", ignoreCase = true))
        assertEquals("Director: Ann Director", b.tvDirectorCast.text.toString())
        assertEquals(View.VISIBLE, b.lrSuggestions.root.visibility)
        assertEquals(2, b.lrSuggestions.recyclerView.adapter!!.itemCount)
        assertEquals(View.VISIBLE, b.tvQuality.visibility)
        assertEquals(View.VISIBLE, b.btnPlay.visibility)
    }

    @Test
    fun showDetailsFillSeasonAndEpisodePickers() { // H11 + H12
        val f = open(Show(idShow = 201, title = "Northern Signals"))
        val b = f.binding
        assertEquals("Creator: Hal Creator", b.tvDirectorCast.text.toString())
        // The episode picker fills after the seasons arrive, so it is polled; its two entries are
        // the first season's episodes.
        assertTrue(waitFor { b.spinnerEpisode.adapter?.count == 2 })
        assertEquals(View.VISIBLE, b.spinnerSeason.visibility)
        // The season picker lists seasons 1 and 2 in that order, and episode 301 of the first
        // season is preselected.
        assertEquals(listOf(1, 2), (0 until b.spinnerSeason.adapter.count).map { (b.spinnerSeason.adapter.getItem(it) as Season).id })
        assertEquals(301, (b.spinnerEpisode.selectedItem as Episode).id)
        // the user picks the second episode: the player's index follows (position in the show's episodes)
        b.spinnerEpisode.setSelection(1)
        assertTrue(waitFor { f.playerViewModel.currentIndex.value == 1 })
    }

    @Test
    fun episodeOpensItsShowAtItsSeasonAndOffersResume() { // H11 episode + H12 + H16 for episodes
        // An Episode opens the details of its show 201, with the pickers set to its season 2 and
        // to episode 303.
        val f = open(Episode(id = 303, idShow = 201, season = 2, episode = 1, title = "Second Wave"))
        val b = f.binding
        assertTrue(waitFor { (b.spinnerEpisode.selectedItem as? Episode)?.id == 303 })
        assertEquals(2, (b.spinnerSeason.selectedItem as Season).id)
        assertEquals(201, f.playerViewModel.id) // the player holds the show
        // The progress stored for this episode appears as "10:00" in the resume question, and the
        // dialog must still be showing.
        assertTrue(waitFor { latestDialogWith("Continue watching where you left 10:00?") != null })
    }

    @Test
    fun showPickersComeBackOnEveryEntry() { // H12 re-entry: BACK from a suggestion, then the same show opened anew
        val f = open(Show(idShow = 201, title = "Northern Signals"))
        assertPickersReady(f)
        var cell: View? = null
        // The suggestion row fills only after loading, so the first cell's view is polled for.
        assertTrue(waitFor { f.binding.lrSuggestions.recyclerView.findViewHolderForAdapterPosition(0)?.itemView?.also { cell = it } != null })
        cell!!.performClick() // "Kitchen Stories"
        // Opening the suggestion destroys f's view while f itself stays on the back stack; the new
        // primary fragment shows show 202.
        assertTrue(waitFor { f.view == null && (navHost().childFragmentManager.primaryNavigationFragment as? DetailsFragment)?.content?.id == 202 })
        // Back re-creates the view of the same fragment object f, so the pickers must be filled
        // again for the new view.
        main.onBackPressedDispatcher.onBackPressed()
        assertPickersReady(f)
        // A second back returns to home and takes f off the screen.
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(waitFor { main.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.nav_home })
        // Opening the same show from home, in the same activity and with the current sign-in, must
        // give a new fragment whose pickers are ready in the same way.
        assertPickersReady(open(Show(idShow = 201, title = "Northern Signals"), user = null, fresh = false))
    }

    /** Both pickers show the show's seasons and the first season's episodes, the first episode is picked and Play shows. */
    private fun assertPickersReady(f: DetailsFragment) {
        val b = f.binding
        // The view, the two picker entries and index 0 are awaited together because they settle at
        // different times after a load or reload.
        assertTrue(waitFor { f.view != null && b.spinnerEpisode.adapter?.count == 2 && f.playerViewModel.currentIndex.value == 0 })
        assertEquals(View.VISIBLE, b.spinnerSeason.visibility)
        assertEquals(View.VISIBLE, b.spinnerEpisode.visibility)
        assertEquals(2, b.spinnerSeason.adapter.count)
        // The player holds four videos, the show's episodes across both seasons, while the picker
        // lists only the first season's two.
        assertEquals(4, f.playerViewModel.videos.value!!.size)
        assertEquals(View.VISIBLE, b.btnPlay.visibility)
    }

    @Test
    fun castRowFollowsTheLoadedCast() { // H11: the cell's three actors give way to the loaded one
        // The Movie passed in already lists three actors, as a list cell would.
        val f = open(Movie(idMovie = 101, title = "The Silent Harbor", cast = arrayListOf(Cast(name = "A"), Cast(name = "B"), Cast(name = "C"))))
        val row = f.binding.lrCast.recyclerView
        // The loaded details contain a single actor, so the row shrinks from the cell's three to
        // one.
        assertTrue(waitFor { row.childCount == 1 })
        assertTrue("Ben Actor" in texts(row))
    }

    @Test
    fun watchHistoryIsCreatedForThePickedEpisode() { // H16: WatchHistoryCreator on an episode and on a show
        // Pairs each content with the episode id it should record: an Episode records itself, and
        // a Show records its first episode, 301.
        for ((content, episode) in listOf(Episode(id = 303, idShow = 201, season = 2, episode = 1) to 303, Show(idShow = 201) to 301)) {
            val f = open(content)
            assertTrue(waitFor { (f.binding.spinnerEpisode.selectedItem as? Episode)?.id == episode })
            val id = Ref.IntRef()
            // WatchHistoryCreator is run directly on the fragment and writes the id of the created
            // record into the IntRef.
            runBlocking { WatchHistoryCreator(f, id).run() }
            assertEquals(episode, id.element)
            // The history kept on the fragment must point to the same episode through its
            // externalId.
            assertEquals(episode, f.createdWatchHistory!!.watchHistory.externalId)
        }
    }

    @Test
    fun favouriteToggleAddsAndRemoves() { // H13
        val f = open(Movie(idMovie = 101, title = "The Silent Harbor"))
        val btn = f.binding.btnFavourite
        assertEquals("Add to favourites", btn.text.toString())
        // The click sends a request, and the label changes only when the answer arrives, hence the
        // wait.
        btn.performClick()
        assertTrue(waitFor { btn.text.toString() == "Remove favorite" })
        // The progress indicator shown during the request must be gone once the request is done.
        assertEquals(View.GONE, f.binding.favouriteProgress.visibility)
        // The store is checked so the change is known to have reached the server, not only the
        // button.
        assertTrue(101 in aliceList("favorites", "movies"))
        btn.performClick()
        assertTrue(waitFor { btn.text.toString() == "Add to favourites" })
        assertFalse(101 in aliceList("favorites", "movies"))
    }

    @Test
    fun watchLaterToggleRemovesAndAdds() { // H14 (show 202 is on alice's list in the seed)
        val f = open(Show(idShow = 202, title = "Paper Lanterns"))
        val btn = f.binding.btnLater
        assertTrue(waitFor { btn.text.toString() == "Don't watch later" })
        // Removing and then re-adding must each show up both on the label and in the store's
        // "shows" list.
        btn.performClick()
        assertTrue(waitFor { btn.text.toString() == "Watch later" })
        assertFalse(202 in aliceList("watch_later", "shows"))
        btn.performClick()
        assertTrue(waitFor { btn.text.toString() == "Don't watch later" })
        assertTrue(202 in aliceList("watch_later", "shows"))
    }

    @Test
    fun trailerButtonOpensTheTrailerDialogWithTheVideoId() { // H15
        val f = open(Movie(idMovie = 101, title = "The Silent Harbor"))
        // The Movie passed in sets no trailer, so the button can only be visible because the
        // loaded details provide one.
        assertEquals(View.VISIBLE, f.binding.btnTrailer.visibility) // id from the loaded details
        f.binding.btnTrailer.performClick()
        var trailer: TrailerDialogFragment? = null
        assertTrue(waitFor {
            // The trailer dialog lives in the nav host's child fragment manager and counts only
            // once its dialog is showing.
            trailer = navHost().childFragmentManager.fragments.filterIsInstance<TrailerDialogFragment>().firstOrNull()
            trailer?.dialog?.isShowing == true
        })
        // The dialog receives, as its "url" argument, the full watch address built from the
        // trailer id.
        assertEquals("https://www.youtube.com/watch?v=aqz-KE-bpKQ", trailer!!.requireArguments().getString("url"))
        // Opening the trailer also moves the nav controller to the dialog's destination.
        assertEquals(R.id.trailerDialogFragment, main.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }

    @Test
    fun resumeDialogOffersStoredProgressAndYesKeepsIt() { // H16 (alice left movie 101 at 30:00)
        open(Movie(idMovie = 101, title = "The Silent Harbor"))
        var dialog: Dialog? = null
        // The server holds 30:00 of progress for this movie, shown as minutes and seconds.
        assertTrue(waitFor { latestDialogWith("Continue watching where you left 30:00?")?.also { dialog = it } != null })
        val prefs = app.getSharedPreferences("watch_history", Context.MODE_PRIVATE)
        // By the time the question shows, the id of the server's watch history record, 1, is
        // stored in the "watch_history" preferences.
        assertEquals(1L, prefs.getLong("watch_history_id", -1))
        dialog!!.findViewById<TextView>(R.id.yes).performClick()
        // Yes sets the player's start position to the stored progress in milliseconds: 30 × 60 ×
        // 1000 = 1800000.
        assertEquals(1800000L, PlayerView.startPosition)
        // "Yes" presses Play, which keeps its premium check
        assertTrue(waitFor { latestDialogWith("Premium Membership Expired") != null })
    }

    @Test
    fun playUnpaidShowsPremiumExpired() { // H17
        val f = open(Movie(idMovie = 102, title = "Glass Orchard"))
        // alice has no premium in the store, so Play leads to the expired dialog.
        f.binding.btnPlay.performClick()
        assertTrue(waitFor { latestDialogWith("Premium Membership Expired") != null })
        assertEquals(View.VISIBLE, f.binding.ivThumbnail.visibility)
        // assertNotEquals also accepts null, the value when playback was never requested.
        assertNotEquals(true, f.playerViewModel.playWhenReady.value)
    }

    @Test
    fun landscapeToggleAndBackReturnsToPortrait() { // H18
        val f = open(Movie(idMovie = 102, title = "Glass Orchard"))
        val b = f.binding
        // Presses ExoPlayer's fullscreen button inside the player fragment's view.
        f.pFrag.binding.playerView.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_fullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.requestedOrientation)
        // Landscape hides the scrolling details and moves the player container from parent into
        // topRoot.
        assertEquals(View.GONE, b.scrollView.visibility)
        assertTrue(b.fragmentPlayer.parent === b.topRoot)
        // In landscape the first back only returns to portrait and puts the player back under
        // parent, while staying on details.
        main.onBackPressedDispatcher.onBackPressed()
        waitFor { true }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, main.requestedOrientation)
        assertEquals(View.VISIBLE, b.scrollView.visibility)
        assertTrue(b.fragmentPlayer.parent === b.parent)
        assertEquals(R.id.nav_details, main.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        main.onBackPressedDispatcher.onBackPressed() // portrait: back leaves details
        assertTrue(waitFor { main.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.nav_home })
    }

    @Test
    fun landscapeToggleAfterReCreation() { // H18 after a rotation: the restored player is the one the details drive
        // Signs in before building the activity, so open() below is told neither to sign in nor to
        // start another activity.
        signIn()
        val ctrl = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = ctrl.get()
        open(Movie(idMovie = 102, title = "Glass Orchard"), user = null, fresh = false)
        // recreate builds a new MainActivity with restored fragments; main must point to it
        // because orientation is read from the live activity.
        main = ctrl.recreate().get()
        var f: DetailsFragment? = null
        // The restored DetailsFragment is a new instance, so it is looked up again, and its
        // restored player fragment must have a view.
        assertTrue(waitFor { f = navHost().childFragmentManager.primaryNavigationFragment as? DetailsFragment; f?.pFrag?.view != null })
        // This fullscreen button must reach the restored details screen and turn the new activity
        // to landscape.
        f!!.pFrag.binding.playerView.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_fullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.requestedOrientation)
    }

    @Test
    fun skipNextPromptAtEpisodeEnd() { // H19: Manager -> PlayerView.skipNext -> LandscapeClick.skipNext
        val f = open(Show(idShow = 201, title = "Northern Signals"))
        val b = f.binding
        assertTrue(waitFor { f.playerViewModel.currentIndex.value == 0 })
        // skipNext is called directly, as the player would call it at the end of an episode.
        f.pFrag.skipNext()
        // The prompt takes the player's place on screen.
        assertEquals(View.VISIBLE, b.skipNextCont.visibility)
        assertEquals(View.GONE, b.fragmentPlayer.visibility)
        // No hides the prompt, shows the player again and stays on episode index 0.
        b.tvSkipNo.performClick()
        assertEquals(View.GONE, b.skipNextCont.visibility)
        assertEquals(View.VISIBLE, b.fragmentPlayer.visibility)
        assertEquals(0, f.playerViewModel.currentIndex.value)
        f.pFrag.skipNext()
        // Yes moves to episode index 1 and hides the prompt.
        b.tvSkipYes.performClick()
        assertTrue(waitFor { f.playerViewModel.currentIndex.value == 1 })
        assertEquals(View.GONE, b.skipNextCont.visibility)
    }

    // ---- rules the jobs rest on ----

    @Test
    fun failedLoadShowsErrorAndRetryInsteadOfRequestingAgain() {
        // The steps of open() are repeated by hand here, because open() would wait for a load that
        // never succeeds.
        signIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Movie 999 has nothing behind it on StubServer, so the details request fails.
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_details, bundleOf("content" to Movie(idMovie = 999)))
        var f: DetailsFragment? = null
        assertTrue(waitFor {
            f = navHost().childFragmentManager.primaryNavigationFragment as? DetailsFragment
            // The error view with its retry button is the state the screen must end in.
            f?.view != null && f!!.binding.errorView.btnRetry.visibility == View.VISIBLE
        })
        assertEquals(View.GONE, f!!.binding.tvLoading.visibility)
        // Content stays null after a failure, which is what separates a failed load from a loaded
        // one in open().
        assertEquals(null, f!!.content)
    }

    @Test
    fun paidUserPlayStartsPlaybackThroughThePlayerViewModel() {
        // 30 × 24 × 3600 seconds gives alice 30 days of premium in the store.
        StubServer.store().setPremium("alice", 30L * 24 * 3600) // test only: the stand-in answers unpaid otherwise
        val f = open(Show(idShow = 201, title = "Northern Signals"))
        assertTrue(waitFor { f.binding.spinnerEpisode.adapter?.count == 2 })
        f.binding.btnPlay.performClick()
        // Play with a paid user sets playWhenReady to true and hides the thumbnail over the
        // player.
        assertTrue(waitFor { f.playerViewModel.playWhenReady.value == true })
        assertEquals(View.GONE, f.binding.ivThumbnail.visibility)
        assertEquals(null, latestDialogWith("Premium Membership Expired"))
        // while playing, a picked episode is handed to the player (PlayerView observes PlayerViewModel.playWhenReady)
        var plays = 0
        // observeForever delivers the current value, already true, at once, so the counter is
        // reset after it and counts only new emissions.
        f.playerViewModel.playWhenReady.observeForever { if (it) plays++ }
        plays = 0
        f.binding.spinnerEpisode.setSelection(1)
        // Picking another episode while playing must emit true again and move the index to 1.
        assertTrue(waitFor { plays > 0 && f.playerViewModel.currentIndex.value == 1 })
    }

    @Test
    fun playbackGoesOnWhenComingBackToTheSameTitle() {
        StubServer.store().setPremium("alice", 30L * 24 * 3600)
        val f = open(Movie(idMovie = 102, title = "Glass Orchard"))
        f.binding.btnPlay.performClick()
        assertTrue(waitFor { f.playerViewModel.playWhenReady.value == true })
        val nav = main.findNavController(R.id.nav_host_fragment)
        // Navigating to genres destroys the details view but keeps the fragment and its
        // PlayerViewModel on the back stack.
        nav.navigate(R.id.nav_genres)
        assertTrue(waitFor { f.view == null })
        nav.popBackStack()
        // same title: the player state is kept (PlayerViewModel.id) and the reload plays on (PlayerViewModel.playWhenReady)
        assertTrue(waitFor { f.view != null && f.binding.tvLoading.visibility == View.GONE })
        assertEquals(View.GONE, f.binding.ivThumbnail.visibility)
        assertTrue(waitFor { f.playerViewModel.playWhenReady.value == true })
        // opened anew from home, the title asks the resume question, as a first visit does
        f.pFrag.playerManager!!.exoPlayer.run { pause(); seekTo(650) }
        // Back from details to home saves the progress to the server, which the store's watch
        // history then shows.
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue("progress saved", waitFor { watchHistory().any { it["external_id"].asInt == 102 && it["progress"].asLong == 650L } })
        // Reopened from home in the same activity, the saved 650 ms is under one second, so the
        // question shows 00:00.
        open(Movie(idMovie = 102, title = "Glass Orchard"), user = null, fresh = false)
        assertTrue(waitFor { latestDialogWith("Continue watching where you left 00:00?") != null })
    }

    @Test
    fun guestGetsNoResumeDialogAndAFailedToggleKeepsTheButton() {
        // user = null and no earlier signIn in this test, so the screen runs as a guest.
        val f = open(Movie(idMovie = 101, title = "The Silent Harbor"), user = null)
        f.binding.btnFavourite.performClick()
        // The failed request still hides the progress indicator, and the label keeps its old text.
        assertTrue(waitFor { f.binding.favouriteProgress.visibility == View.GONE })
        assertEquals("Add to favourites", f.binding.btnFavourite.text.toString())
        // No resume question appears for a guest.
        assertEquals(null, latestDialogWith("Continue watching"))
    }
}
