package com.dorlezo.android.cast

import android.app.Activity
import android.content.ComponentName
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import com.dorlezo.android.AppTestBase
import com.dorlezo.android.R
import com.dorlezo.android.data.model.VideoInterface
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.repository.Repository
import com.dorlezo.android.ui.adapters.ExpandedSubtitleSelectionAdapter
import com.dorlezo.android.ui.screen.home.player.ExpandedControlsActivity
import com.dorlezo.android.ui.screen.home.player.Manager
import com.dorlezo.android.ui.screen.home.player.SubtitleFilterWatcher
import com.dorlezo.android.utils.EnhancedMediaItemConverter
import com.dorlezo.stub.StubServer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.TextTrackStyle
import com.google.android.gms.cast.framework.OptionsProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The Cast rules that hold without a Cast device: the options the framework reads through the
 * manifest (A17), the subtitle tracks sent with a cast item (P11), and the subtitle choice and
 * style of the expanded controls (P12), and the Manager's cast paths run without a CastContext (P11).
 */
class CastTest : AppTestBase() {

    private fun item(vararg languages: String): MediaItem = MediaItem.Builder()
        .setUri("https://media.example/hls/movie-1/1080.m3u8")
        .setMimeType(MimeTypes.APPLICATION_M3U8)
        .setMediaMetadata(MediaMetadata.Builder().setTitle("Movie One").build())
        .setSubtitles(languages.map {
            MediaItem.Subtitle(Uri.parse("https://media.example/subs/$it.vtt"), MimeTypes.TEXT_VTT, it)
        })
        .build()

    @Test
    fun castOptionsComeFromTheProviderNamedInTheManifest() {
        // The Cast framework finds the provider by this meta-data and instantiates it by name.
        val meta = app.packageManager
            .getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        val name = meta.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")
        val provider = Class.forName(name!!).getDeclaredConstructor().newInstance() as OptionsProvider

        val options = provider.getCastOptions(app)

        assertEquals(app.getString(R.string.app_id), options.receiverApplicationId)
        assertEquals("CC1AD845", options.receiverApplicationId)
        assertTrue(options.launchOptions.androidReceiverCompatible)
        val expanded = ExpandedControlsActivity::class.java.name
        assertEquals(expanded, options.castMediaOptions!!.expandedControllerActivityClassName)
        assertEquals(expanded, options.castMediaOptions!!.notificationOptions!!.targetActivityClassName)
        // ... and the activity it names is declared.
        assertEquals(expanded, app.packageManager.getActivityInfo(ComponentName(app, expanded), 0).name)
    }

    @Test
    fun castItemCarriesOneTextTrackPerSubtitle() {
        val queueItem = EnhancedMediaItemConverter().toMediaQueueItem(item("en", "fr"))
        val info = queueItem.media!!

        assertEquals("https://media.example/hls/movie-1/1080.m3u8", info.contentId)
        assertEquals(MimeTypes.APPLICATION_M3U8, info.contentType)
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, info.streamType)
        assertEquals("Movie One", info.metadata!!.getString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE))
        val tracks = info.mediaTracks!!
        // ids are the subtitle positions; the language is also the name
        assertEquals(listOf(0L, 1L), tracks.map { it.id })
        assertEquals(listOf("en", "fr"), tracks.map { it.language })
        assertEquals(listOf("en", "fr"), tracks.map { it.name })
        assertTrue(tracks.all { it.type == MediaTrack.TYPE_TEXT && it.subtype == MediaTrack.SUBTYPE_SUBTITLES })
        assertEquals("https://media.example/subs/fr.vtt", tracks[1].contentId)
        // an item without subtitles converts too, with no tracks
        assertTrue(EnhancedMediaItemConverter().toMediaQueueItem(item()).media!!.mediaTracks.isNullOrEmpty())
    }

    @Test
    fun subtitleChoiceListsTheCastTracksAndFiltersThem() {
        val tracks = EnhancedMediaItemConverter.createSubtitleMediaTracks(
            item("en", "fr", "en").localConfiguration!!.subtitleConfigurations
        )
        val chosen = ArrayList<Pair<String, String>>()
        // selectedId is the chosen track id + 1 (SubtitleSelectionHandler keeps it so)
        val adapter = ExpandedSubtitleSelectionAdapter(tracks, 2L) { id, name -> chosen.add(id to name) }

        // a "None" row first, repeated languages numbered
        assertEquals(listOf(null, "en 1", "fr 1", "en 2"), adapter.list.map { it.name })
        assertEquals(listOf(null, "0", "1", "2"), adapter.list.map { it.id })

        SubtitleFilterWatcher(adapter).onTextChanged("FR", 0, 0, 2)
        assertEquals(listOf(null, "fr 1"), adapter.list.map { it.name })
        SubtitleFilterWatcher(adapter).onTextChanged("", 0, 2, 0)
        assertEquals(4, adapter.itemCount)
    }

    @Test
    fun styleChoicesBuildTheReceiversTextTrackStyle() {
        // text semi-transparent red, outline edge, serif font, size 30
        val style = ExpandedControlsActivity.textTrackStyle(
            app, "#80FF0000", "#FF000000", "#FF00FF00",
            TextTrackStyle.EDGE_TYPE_OUTLINE, "#00FFFFFF", 30f, TextTrackStyle.FONT_FAMILY_SERIF
        )
        assertEquals(Color.argb(0x80, 0xFF, 0, 0), style.foregroundColor)
        assertEquals(Color.BLACK, style.backgroundColor)
        assertEquals(Color.GREEN, style.edgeColor)
        assertEquals(Color.TRANSPARENT or 0x00FFFFFF, style.windowColor)
        assertEquals(TextTrackStyle.EDGE_TYPE_OUTLINE, style.edgeType)
        assertEquals(TextTrackStyle.FONT_FAMILY_SERIF, style.fontGenericFamily)
        assertEquals(2f, style.fontScale, 0.001f)

        // the default size is scale 1; after a font reset (-1, which setFontGenericFamily
        // refuses) the family stays as the caption settings give it
        val plain = ExpandedControlsActivity.textTrackStyle(
            app, "#FFFFFFFF", "#FF000000", "#00FFFFFF", 0, "#00FFFFFF", 15f, -1
        )
        assertEquals(1f, plain.fontScale, 0.001f)
        assertEquals(TextTrackStyle.fromSystemSettings(app).fontGenericFamily, plain.fontGenericFamily)
    }

    /**
     * A Manager as PlayerView builds it, but without a CastContext (no Cast device here): its cast
     * player is null, so null as the current player takes the Manager's cast paths.
     */
    private fun castingManager(item: VideoInterface): Manager {
        Manager.isCast = false // shared by every Manager of the JVM
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val none = object : Manager.ManagerInterface {
            override fun fetchEpisode(index: Int, id: Int) {}
            override fun skipNext() {}
            override fun skipNextEventCast() {}
        }
        return Manager(none, StyledPlayerView(activity), StyledPlayerControlView(activity), activity, null).apply {
            list.add(item)
            activePlayer = null
        }
    }

    @Test
    fun localPlaybackResumesWhenTheCastSessionIsLost() { // P11
        val m = castingManager(runBlocking { koin<Repository>().getMovie(107) })
        m.currentIndex = 0
        Manager.isCast = true // remote playback had started
        m.onCastSessionUnavailable()
        assertFalse(Manager.isCast)
        assertEquals("https://media.example/hls/m107/1080p.m3u8", m.exoPlayer.currentMediaItem!!.localConfiguration!!.uri.toString())
        m.release()
    }

    @Test
    fun episodeFetchWhileCastingHoldsNoUiAndAFailedOneMergesNothing() { // P11
        val m = castingManager(Episode(id = 999)) // unknown to the stand-in: the fetch gets 404
        val main = shadowOf(Looper.getMainLooper())
        main.idle()
        // the stand-in answers under its store's lock, held here until selectItem has returned
        val held = CountDownLatch(1)
        val returned = CountDownLatch(1)
        var early = false
        val server = thread { synchronized(StubServer.store()) { held.countDown(); early = returned.await(5, TimeUnit.SECONDS) } }
        held.await()
        m.selectItem(0)
        returned.countDown()
        server.join()
        assertTrue("selectItem returned before the stand-in answered", early)
        // the failed fetch is posted back to the main thread
        val end = System.currentTimeMillis() + 5000
        while (main.isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
        main.idle()
        assertFalse(m.list[0].hasStreams())
        m.release()
    }
}
