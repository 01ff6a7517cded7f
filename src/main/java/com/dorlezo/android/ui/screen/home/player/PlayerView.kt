/*
 * Hosts a video player inside a fragment: a Manager is created when the fragment starts and
 * released when it stops, and the playback position goes to the view model and to a progress
 * request on the way out. Observers on the view model's current index, play flag and video list
 * decide which item the manager plays. Buttons inside the player's controller layout open dialogs
 * for quality, server and subtitle track and style. Subtitle style edits update the companion
 * style object and the manager together, the OK button saves that object as JSON, and
 * restorePlayback reads it back each time a new manager is built. The companion fields are shared
 * by every instance of the fragment and outlive each one.
 */
package com.dorlezo.android.ui.screen.home.player

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.skydoves.powermenu.MenuAnimation
import com.skydoves.powermenu.PowerMenu
import com.skydoves.powermenu.PowerMenuItem
import com.dorlezo.android.R
import com.dorlezo.android.data.model.SubtitleStyleData
import com.dorlezo.android.data.model.VideoInterface
import com.dorlezo.android.data.model.api.getProgress.GetProgress
import com.dorlezo.android.data.model.api.server.ServerList
import com.dorlezo.android.data.model.api.server.ServerListItem
import com.dorlezo.android.databinding.FragmentPlayerBinding
import com.dorlezo.android.ui.adapters.ServerSelectionAdapter
import com.dorlezo.android.ui.adapters.SubtitleSelectionAdapter
import com.dorlezo.android.ui.screen.login.LoginViewModel
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements Manager.ManagerInterface, so the manager it creates calls back into fetchEpisode,
 * skipNext and skipNextEventCast here. Views come from the binding, so the binding must be
 * inflated in onCreateView before any setup, observer or dialog code runs.
 */
class PlayerView : Fragment(), Manager.ManagerInterface {

    /**
     * Set in onCreateView. Every view lookup, listener and the Manager constructor read it, so
     * nothing may touch it before that callback.
     */
    lateinit var binding: FragmentPlayerBinding
    /**
     * Holds the subtitle dialog built by the most recent subtitle-button click; each click
     * replaces it. The file picker result dismisses this dialog.
     */
    lateinit var dialog: Dialog
    /**
     * Set by setListener. It stays null until then, and the full-screen toggle and skipNext do
     * nothing for the host in that case.
     */
    private var landscapeClick: LandscapeClick? = null
    /**
     * Stays null when initCast throws. It is passed as-is to every Manager built in
     * initializePlayer.
     */
    private var castContext: CastContext? = null
    /**
     * Koin-provided. It holds the current index, play flag, playback position, quality and video
     * list that survive the view being rebuilt.
     */
    internal val viewModel: PlayerViewModel by viewModel()
    private val loginViewModel: LoginViewModel by viewModel()
    /**
     * Keeps the last merge job started by fetchEpisode(index, id), so the next call can cancel it
     * first.
     */
    private var fetchEpisodeJob: Job? = null
    var btnQuality: Button? = null
    var btnMute: Button? = null
    private var btnQualityCast: Button? = null
    var btnServer: Button? = null
    var btnSubtitleLanguage: ImageButton? = null
    var btnFullScreen: ImageButton? = null
    var textSubtitle: TextView? = null
    var tvCastBtn: TextView? = null
    var selectedSubtitleId: String = ""
    private var mediaRouteButton: MediaRouteButton? = null
    private var mediaRouteButtonCast: MediaRouteButton? = null
    /**
     * Non-null only between initializePlayer and releasePlayer. Every use goes through a safe call
     * because clicks, observers and delayed posts can arrive when no manager exists.
     */
    var playerManager: Manager? = null
    var progressResult: GetProgress? = null
    companion object {
        /**
         * Set from the file picker result just before selectItem is called. It lives in the
         * companion, so it stays after this fragment is gone.
         */
        var selectedUri: Uri? = null
        /**
         * Read right after updatePositionBeforeClose by both saveProgress and releasePlayer.
         * onDetach puts it back to 0, so a new fragment does not inherit the old position.
         */
        var startPosition: Long = 0
        /**
         * Null until restorePlayback runs. After that, every style control in the subtitle dialog
         * writes this object and the matching manager property together, and the OK button
         * persists it.
         */
        var subtitleStyleData: SubtitleStyleData? = null
        /**
         * Filled by getServerList and shown by handleServer. handleServer may insert an "Auto" row
         * into this same list, so the change stays for later opens.
         */
        var serverList: ServerList = ServerList()

        /**
         * Tab switch of the subtitle dialog: a click on the first header shows the track list and
         * search box, a click on the second shows the style panel.
         */
        @JvmStatic
        fun handleClick(subtitles_tv: TextView, subtitles_style_tv: TextView, language_rv: RecyclerView,
                        et_search: EditText, style_cont: LinearLayout, view: View?) {
            // The views are compared with equals, which for views means the same instance. Any
            // other view, null included, opens the style panel. The active header gets the string
            // resource whose name ends in _u.
            if (view == subtitles_tv) {
                subtitles_tv.setText(R.string.subtitles_u)
                subtitles_style_tv.setText(R.string.subtitles_style)
                language_rv.visibility = View.VISIBLE
                et_search.visibility = View.VISIBLE
                style_cont.visibility = View.GONE
            } else {
                subtitles_tv.setText(R.string.subtitles)
                subtitles_style_tv.setText(R.string.subtitles_style_u)
                language_rv.visibility = View.GONE
                et_search.visibility = View.GONE
                style_cont.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Registered during onCreateView. The Activity Result API requires registration before the
     * fragment is started, and pickSubtitle relies on it with a non-null assertion.
     */
    var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Display name of the chosen subtitle font. An empty value means the default font, which the
     * dialog shows as "Default".
     */
    var selectedFont: String = ""
    /**
     * Each mute-button tap flips this flag. The flag picks the next action, not the player's
     * actual volume.
     */
    var isMute: Boolean = false
    /**
     * Volume saved at the moment of muting and put back on unmute. For example, muting at 0.7
     * stores 0.7 and sets the player to 0, and unmuting sets 0.7 again.
     */
    var currentVolume = 0f

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root view to
        // the container itself.
        binding = FragmentPlayerBinding.inflate(inflater, container, false)
        // getServerList handles request errors inside its coroutine. This catch only covers
        // failures thrown synchronously while checking login state or launching.
        try {
            getServerList()
        } catch (e: Exception) {
            Log.i("api_exception", "could not fetch server list ${e.localizedMessage}")
        }

        // Runs before the result launcher is registered. The callbacks it installs only read
        // resultLauncher later, on user action.
        setupUI()

        // Result of the subtitle file picker started by pickSubtitle.
        resultLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    val resultData = result.data
                    // A cancelled picker returns no data Intent, so nothing changes and the dialog
                    // stays open.
                    if (resultData != null) {
                        val contentUri = resultData.data
                        selectedUri = contentUri

                        // dialog is lateinit. A result can only come from the upload row inside
                        // that dialog, so it has been assigned by then.
                        dialog.dismiss()

                        // selectItem is called with no arguments 2000 ms later on the main looper.
                        // The post is not tied to the fragment lifecycle; if the manager has been
                        // released by then, the safe call skips it.
                        Handler(Looper.getMainLooper()).postDelayed(
                                {
                                    Log.d("custom subtitle", "here here")
                                    playerManager?.selectItem()
                                },
                                2000
                        )
                    }
                }

        return binding.root
    }

    /**
     * Fetches servers only for a logged-in user. lifecycleScope cancels the request when the
     * fragment is destroyed.
     */
    private fun getServerList() {
        if (loginViewModel.isAuth) {
            lifecycleScope.launch {
                try {
                    // The shared list is cleared only once the request has answered, so a failed
                    // request leaves it as it was.
                    val servers = viewModel.getServerList()
                    serverList.clear()
                    serverList.addAll(servers)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * The host must call this to receive full-screen toggles and skip requests; until then they
     * are ignored.
     */
    fun setListener(landscapeClick: LandscapeClick) {
        this.landscapeClick = landscapeClick
    }

    private fun setupUI() {
        // The second setShowNextButton call overrides this one, so both the next and previous
        // buttons end up hidden.
        binding.playerView.setShowNextButton(true)
        binding.playerView.setShowPreviousButton(false)
        binding.playerView.setShowNextButton(false)
        // Progress is saved first, so the view model holds the current position and quality before
        // the host's onClick runs. The isFullScreen value is not used.
        binding.playerView.setControllerOnFullScreenModeChangedListener { isFullScreen ->
            saveProgress()
            landscapeClick?.onClick()
        }

        setupListeners()
        setupChromecast()
    }

    /**
     * Observers use viewLifecycleOwner, so they detach with the view and are added again on each
     * onCreateView. LiveData hands a new observer its current value, so the index and list are
     * applied right away.
     */
    private fun setupListeners() {
        // An index change only starts playback while playWhenReady is true. skipNextEvent posts to
        // this LiveData, and this observer is what plays the next item.
        viewModel.currentIndex.observe(viewLifecycleOwner) {
            if (viewModel.playWhenReady.value == true) {
                Log.v("TrailerMaster", "currentIndex.observe $it")
                playerManager?.selectItem(it)
            }
        }
        // Starts playback only when the flag turns true and no position other than C.TIME_UNSET
        // has been stored. Otherwise restorePlayback resumes with the stored position. A null or
        // negative index plays item 0; for example -1 becomes 0.
        viewModel.playWhenReady.observe(viewLifecycleOwner) {
            if (it && viewModel.playbackPosition == C.TIME_UNSET) {
                Log.v("TrailerMaster", "playWhenReady.observe")
                val currentIndex = viewModel.currentIndex.value
                playerManager?.selectItem(if (currentIndex == null || currentIndex < 0) 0 else currentIndex)
            }
        }
        // Replaces the contents of the manager's own list rather than giving it a new list, so the
        // manager keeps the same list object.
        viewModel.videos.observe(viewLifecycleOwner) {
            playerManager?.list?.clear()
            playerManager?.list?.addAll(it)
        }

        // One listener is shared by the quality button in the player controls and the one in the
        // cast control view.
        val onClickListener =
                View.OnClickListener {
                    showQualityDialog()
                }

        // The buttons live inside the controller layouts and are found by id. Each may be null if
        // its layout lacks that id, and every later use is null-safe.
        btnQuality = binding.playerView.findViewById(R.id.lm_quality)
        btnQualityCast = binding.castControlView.findViewById(R.id.lm_quality)
        btnSubtitleLanguage = binding.playerView.findViewById(R.id.exo_subtitle)
        btnServer = binding.playerView.findViewById(R.id.lm_server)
        textSubtitle = binding.playerView.findViewById(R.id.tv_sub)
        tvCastBtn = binding.playerView.findViewById(R.id.tv_btn)
        btnMute = binding.playerView.findViewById(R.id.exo_mute)
        btnFullScreen = binding.playerView.findViewById(R.id.exo_fullscreen)

        btnQuality?.setOnClickListener(onClickListener)
        btnQualityCast?.setOnClickListener(onClickListener)

        // The handlers are wired only after the lookups above, because they attach to the buttons
        // just found.
        handleStyles()
        handleServer()
        handleMute()
    }

    /**
     * The button label changes only in landscape. In portrait the icon swaps and the text is left
     * as it was.
     */
    private fun handleMute() {
        btnMute?.setOnClickListener {
            if (isMute) {
                isMute = false
                val img =
                        ContextCompat.getDrawable(requireContext(), R.drawable.unmute_vector)
                btnMute?.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null)
                if (resources.configuration.orientation ==
                                Configuration.ORIENTATION_LANDSCAPE
                )
                        btnMute?.text = "MUTE"
                // The saved volume goes back to the player. If no player exists, the safe call
                // does nothing and the flag still flips.
                playerManager?.exoPlayer?.volume = currentVolume
            } else {
                isMute = true
                val img =
                        ContextCompat.getDrawable(requireContext(), R.drawable.mute_vector)
                btnMute?.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null)

                if (resources.configuration.orientation ==
                                Configuration.ORIENTATION_LANDSCAPE
                )
                        btnMute?.text = "UNMUTE"
                // The volume is saved before it is set to 0, or unmute would restore 0. With no
                // player, 0 is stored.
                currentVolume = playerManager?.exoPlayer?.volume ?: 0f
                playerManager?.exoPlayer?.volume = 0f
            }
        }
    }

    /**
     * Builds a new dialog on every click from the current serverList, marking the entry whose
     * domain equals the manager's server.
     */
    private fun handleServer() {
        btnServer?.setOnClickListener {
            val servers = Dialog(requireActivity()).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.server_config_dialog)
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                window?.setLayout(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }

            for (i in serverList.indices) {
                Log.i(
                        "comparison",
                        playerManager?.server + "   " + serverList[i].domain
                )
                // Exactly the entries whose domain equals the manager's server become selected,
                // and all others are cleared, so earlier marks do not linger.
                serverList[i].isSelected = playerManager?.server == serverList[i].domain
            }

            // no known server matches the current one, so offer it as "Auto"
            if (serverList.none { it.isSelected })
                    // The row goes into the shared companion list and stays after the dialog
                    // closes. On a later open it can match the current server by domain, in which
                    // case no second row is added.
                    serverList.add(
                            0,
                            ServerListItem("", playerManager?.server ?: "", 0, "", "Auto", "", true)
                    )

            servers.findViewById<RecyclerView>(R.id.server_rv).apply {
                // The adapter reads the same serverList instance. The selector receives this
                // fragment and the dialog.
                adapter = ServerSelectionAdapter(serverList, PlayerViewServerSelector(this@PlayerView, servers))
                layoutManager = LinearLayoutManager(requireActivity())
            }

            servers.show()
        }
    }

    /**
     * Every click builds a fresh subtitle dialog, fills it from subtitleStyleData, and wires each
     * control to update subtitleStyleData and playerManager together.
     */
    private fun handleStyles() {
        btnSubtitleLanguage?.setOnClickListener {
            dialog =
                    Dialog(requireActivity()).apply {
                        requestWindowFeature(Window.FEATURE_NO_TITLE)
                        setContentView(R.layout.subtitle_config_dialog)
                    }

            val style_cont = dialog.findViewById<LinearLayout>(R.id.style_cont)
            val upload_subtitle = dialog.findViewById<LinearLayout>(R.id.upload_subtitle)
            val language_rv = dialog.findViewById<RecyclerView>(R.id.language_rv)
            val et_search = dialog.findViewById<EditText>(R.id.et_search)
            val subtitles_tv = dialog.findViewById<TextView>(R.id.tv_st)
            val subtitles_style_tv = dialog.findViewById<TextView>(R.id.tv_sts)

            // The dialog opens on the track tab; the style panel appears only after its header is
            // clicked.
            language_rv.visibility = View.VISIBLE
            style_cont.visibility = View.GONE

            // One listener serves both headers and is given the same five views that handleClick
            // takes.
            val tabClick = PlayerViewSubtitleOptionClickListener(subtitles_tv, subtitles_style_tv, language_rv, et_search, style_cont)
            subtitles_tv.setOnClickListener(tabClick)
            subtitles_style_tv.setOnClickListener(tabClick)

            upload_subtitle.setOnClickListener {
                // Above Android 12 (API 32 and up) the picker opens directly. Older versions first
                // ask for READ_EXTERNAL_STORAGE through Dexter, with a listener that holds this
                // fragment.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S)
                        pickSubtitle()
                else
                        Dexter.withContext(requireActivity())
                                .withPermissions(
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                                .withListener(PlayerViewSubtitlePermissionListener(this@PlayerView))
                                .check()
            }

            // Without a player or tracks, the track list gets no adapter and the search box gets
            // no watcher, so the tab stays empty.
            val subtitleTracks = playerManager?.exoPlayer?.currentTracks
            if (subtitleTracks != null && !subtitleTracks.isEmpty()) {
                val trackGroups = subtitleTracks.groups
                // Every TrackGroup holds at least one format, so index 0 exists. Only text groups
                // with a language are listed.
                val groups = ArrayList(trackGroups.filter { it.type == C.TRACK_TYPE_TEXT &&
                        it.mediaTrackGroup.getFormat(0).language != null })
                // The if has no braces, so it guards only the sortBy that follows the comment. For
                // example, tracks in "fr", "en" order are listed "en", "fr".
                if (groups.count()>1)
                // sortBy orders the groups by language code.
                groups.sortBy { it.mediaTrackGroup.getFormat(0).language }

                // The pick is matched by track group id, so the "None" row and the search filter
                // do not shift it.
                val stAdapter = SubtitleSelectionAdapter(
                    groups,
                    Manager.selectedTrackId,
                    PlayerViewSubtitleTrackSelector(Ref.ObjectRef<ArrayList<Tracks.Group>>().apply { element = groups }, this)
                )
                // Every keystroke filters the adapter with the full current text of the search
                // box.
                et_search.addTextChangedListener(object : TextWatcher{
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int,
                                                   p3: Int) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        // A null sequence would become the text "null" through toString.
                        stAdapter.filter(p0.toString())
                    }

                    override fun afterTextChanged(p0: Editable?) {

                    }

                })
                // The adapter and layout manager are set only when text tracks exist, inside this
                // branch.
                language_rv.apply {
                    adapter = stAdapter
                    layoutManager = LinearLayoutManager(requireContext())
                }
            }

            // These lookups assume the style views exist in subtitle_config_dialog. Each listener
            // below closes over these local views, so it acts on this dialog instance only.
            val tv_text_color = dialog.findViewById<TextView>(R.id.tv_text_color)
            val tv_text_color_trans = dialog.findViewById<TextView>(R.id.tv_text_color_trans)
            val tv_bg_color = dialog.findViewById<TextView>(R.id.tv_bg_color)
            val tv_bg_color_trans = dialog.findViewById<TextView>(R.id.tv_bg_color_trans)
            val tv_edge_style = dialog.findViewById<TextView>(R.id.tv_edge_style)
            val tv_edge_color = dialog.findViewById<TextView>(R.id.tv_edge_color)
            val progressTv = dialog.findViewById<TextView>(R.id.progress_tv)
            val tv_window_color = dialog.findViewById<TextView>(R.id.tv_window_color)
            val tv_window_color_trans = dialog.findViewById<TextView>(R.id.tv_window_color_trans)
            val tv_font = dialog.findViewById<TextView>(R.id.tv_font)
            val sbFontSize = dialog.findViewById<SeekBar>(R.id.font_size_sb)
            val reset_window = dialog.findViewById<ImageView>(R.id.reset_window)
            val reset_font_size = dialog.findViewById<ImageView>(R.id.reset_font_size)
            val reset_font = dialog.findViewById<ImageView>(R.id.reset_font)
            val reset_edge_color = dialog.findViewById<ImageView>(R.id.reset_edge_color)
            val reset_edge_style = dialog.findViewById<ImageView>(R.id.reset_edge_style)
            val reset_text_color = dialog.findViewById<ImageView>(R.id.reset_text_color)
            val reset_background_color = dialog.findViewById<ImageView>(R.id.reset_background_color)

            // parseColor needs a non-null "#RRGGBB" or "#AARRGGBB" string. This relies on
            // restorePlayback having already set subtitleStyleData.
            tv_text_color.setBackgroundColor(
                    Color.parseColor(subtitleStyleData?.textColor)
            )
            val colorData = subtitleStyleData?.textColor?.substring(1, 2)
            Log.i("colorData", colorData.toString())
            // Characters 1 to 3 are the alpha digits of "#AARRGGBB". For example "#80FFFFFF" gives
            // "80" and "Semi-transparent", "#00FFFFFF" gives "Transparent", and any other value
            // such as "FF" or "40" shows "Opaque".
            tv_text_color_trans.text = when (subtitleStyleData?.textColor?.substring(1, 3)) {
                   "00" -> {
                        "Transparent"
                    }
                   "80" -> {
                        "Semi-transparent"
                    }
                    else -> {
                        "Opaque"
                    }
                }
            // selectedFont is empty until a font is picked or restored, so the label falls back to
            // "Default".
            tv_font.text = selectedFont.ifEmpty { "Default" }

            tv_bg_color.setBackgroundColor(
                    Color.parseColor(subtitleStyleData?.backgroundColor)
            )
            // Same alpha reading as for the text color. The default "#FF000000" gives "FF" and so
            // "Opaque".
            val bgAlpha = subtitleStyleData?.backgroundColor?.substring(1, 3)
            tv_bg_color_trans.text = when (bgAlpha) {
                "00" -> {
                    "Transparent"
                }
                "80" -> {
                    "Semi-transparent"
                }
                else -> {
                    "Opaque"
                }
            }
            tv_window_color?.setBackgroundColor(
                    Color.parseColor(subtitleStyleData?.windowColor)
            )
            // Same alpha reading. The reset value "#00FFFFFF" gives "00" and so "Transparent".
            val windowAlpha = subtitleStyleData?.windowColor?.substring(1, 3)
            tv_window_color_trans.text = when (windowAlpha) {
                "00" -> {
                    "Transparent"
                }
                "80" -> {
                    "Semi-transparent"
                }
                else -> {
                    "Opaque"
                }
            }
            // The edge color is only shown here; its click listener below does nothing.
            tv_edge_color?.setBackgroundColor(
                    Color.parseColor(subtitleStyleData?.textEdgeColor)
            )
            // These names and their order must match the edge style menu below, because the menu
            // stores its position directly as textEdgeStyle. Values outside 0 to 4 show "None".
            tv_edge_style?.text =
                    when (subtitleStyleData?.textEdgeStyle) {
                        0 -> {
                            "None"
                        }
                        1 -> {
                            "Outline"
                        }
                        2 -> {
                            "Drop Shadow"
                        }
                        3 -> {
                            "Raised"
                        }
                        4 -> {
                            "Depressed"
                        }
                        else -> {
                            "None"
                        }
                    }
            // The Float is printed as is, so 15f shows "15.0", while a drag of the bar later shows
            // whole numbers such as "15".
            progressTv.text = subtitleStyleData?.fontSize.toString()
            // toInt truncates, so 15.7 becomes 15, and a missing value gives 15. The progress is
            // set before the change listener is attached further down, so this initial value does
            // not write back into the style or the manager.
            sbFontSize.progress = subtitleStyleData?.fontSize?.toInt() ?: 15

            // A transparent window background lets the layout's own shape show. The width fills
            // the screen while the height wraps the content.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.window?.setLayout(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // The alpha slider is hidden, so the alpha is kept from the manager's current text
            // color and only the RGB digits come from the picked color.
            tv_text_color.setOnClickListener {
                ColorPickerDialogBuilder.with(requireContext())
                        .setTitle(R.string.select_text_color)
                        .initialColor(Color.parseColor(subtitleStyleData?.textColor))
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .density(12)
                        .showAlphaSlider(false)
                        .showLightnessSlider(false)
                        .setPositiveButton("OK") { _, selectedColor, _ ->
                            val textColor =
                                    "#" +
                                            playerManager?.textColor?.substring(1, 3) +
                                            Integer.toHexString(selectedColor).substring(2, 8)
                            // For example, a manager color of "#80FFFFFF" and a pick of 0xFF00FF00
                            // give hex "ff00ff00", digits 2 to 8 "00ff00", and so "#8000ff00".
                            // This relies on the picked int having eight hex digits, which holds
                            // when its alpha byte is at least 0x10.
                            subtitleStyleData?.textColor = textColor
                            playerManager?.textColor = textColor
                            tv_text_color.setBackgroundColor(
                                    Color.parseColor(textColor)
                            )
                        }
                        .setNegativeButton("RESET") { _, _ ->
                            subtitleStyleData?.textColor = "#FFFFFFFF"
                            // RESET restores opaque white on both the style object and the
                            // manager. It does not update the transparency label, unlike
                            // reset_text_color.
                            playerManager?.textColor = "#FFFFFFFF"
                            tv_text_color.setBackgroundColor(
                                    Color.parseColor("#FFFFFFFF")
                            )
                        }
                        .build()
                        .show()
            }
            // powerMenu is declared before it is built so the click lambda can capture it and
            // dismiss the menu it belongs to.
            tv_text_color_trans.setOnClickListener {
                var powerMenu: PowerMenu? = null
                val typeface = ResourcesCompat.getFont(requireActivity(), R.font.montserrat)
                powerMenu =
                        PowerMenu.Builder(requireContext())
                                .addItem(PowerMenuItem("Opaque", false))
                                .addItem(PowerMenuItem("Semi-Transparent", false))
                                .addItem(PowerMenuItem("Transparent", false))
                                .setAnimation(
                                        MenuAnimation.DROP_DOWN
                                )
                                .setMenuRadius(10f) // sets the corner radius.
                                .setTextSize(12)
                                .setWidth(tv_text_color.measuredWidth)
                                .setMenuShadow(10f) // sets the shadow.
                                .setTextColor(
                                        ContextCompat.getColor(requireActivity(), R.color.black)
                                )
                                .setTextGravity(Gravity.CENTER)
                                .setTextTypeface(typeface!!)
                                .setSelectedTextColor(Color.WHITE)
                                .setMenuColor(Color.WHITE)
                                .setSelectedMenuColor(
                                        ContextCompat.getColor(
                                                requireActivity(),
                                                R.color.colorPrimary
                                        )
                                )
                                .setOnMenuItemClickListener { position, item ->
                                    val colorData = playerManager?.textColor?.substring(3, 9)
                                    // The RGB digits come from the manager's color, not from
                                    // subtitleStyleData. The two agree only because every control
                                    // writes both.
                                    Log.i("colorData", colorData.toString())
                                    // Menu positions 0, 1 and 2 map to alpha FF, 80 and 00. For
                                    // example "#80112233" with Transparent becomes "#00112233".
                                    val newColor =
                                            when (position) {
                                                0 -> {
                                                    "#FF${colorData}"
                                                }
                                                1 -> {
                                                    "#80${colorData}"
                                                }
                                                2 -> {
                                                    "#00${colorData}"
                                                }
                                                else -> "#FF${colorData}"
                                            }
                                    Log.i("colorData", newColor)
                                    subtitleStyleData?.textColor = newColor
                                    playerManager?.textColor = newColor
                                    tv_text_color_trans.text = item.title
                                    tv_text_color.setBackgroundColor(Color.parseColor(newColor))
                                    powerMenu?.dismiss()
                                }
                                .build()
                powerMenu.showAsDropDown(tv_text_color_trans)
            }
            // Puts text color and its label back to opaque white without opening a picker.
            reset_text_color.setOnClickListener {
                subtitleStyleData?.textColor = "#FFFFFFFF"
                playerManager?.textColor = "#FFFFFFFF"
                tv_text_color.setBackgroundColor(
                        Color.parseColor("#FFFFFFFF")
                )
                tv_text_color_trans.text = "Opaque"
            }
            // Unlike the text color picker, no initial color is passed. The existing alpha is kept
            // in the same way: "#FF000000" with a red pick gives "#FFff0000".
            tv_bg_color.setOnClickListener {
                ColorPickerDialogBuilder.with(requireContext())
                        .setTitle(R.string.select_bg_color)
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .density(12)
                        .showAlphaSlider(false)
                        .showLightnessSlider(false)
                        .setPositiveButton("OK") { _, selectedColor, _ ->
                            val bgColor =
                                    "#" +
                                            playerManager?.backgroundColor?.substring(1, 3) +
                                            Integer.toHexString(selectedColor).substring(2, 8)
                            subtitleStyleData?.backgroundColor = bgColor
                            playerManager?.backgroundColor = bgColor
                            tv_bg_color.setBackgroundColor(Color.parseColor(bgColor))
                        }
                        .setNegativeButton("RESET") { _, _ ->
                            subtitleStyleData?.backgroundColor = "#FF000000"
                            // RESET restores opaque black on both the style object and the
                            // manager; the transparency label keeps its old text.
                            playerManager?.backgroundColor = "#FF000000"
                            tv_bg_color.setBackgroundColor(
                                    Color.parseColor("#FF000000")
                            )
                        }
                        .build()
                        .show()
            }
            // Same alpha menu as for the text color, applied to the background color's RGB digits
            // 3 to 9.
            tv_bg_color_trans.setOnClickListener {
                var powerMenu: PowerMenu? = null
                val typeface = ResourcesCompat.getFont(requireActivity(), R.font.montserrat)
                powerMenu =
                        PowerMenu.Builder(requireContext())
                                .addItem(PowerMenuItem("Opaque", false))
                                .addItem(PowerMenuItem("Semi-Transparent", false))
                                .addItem(PowerMenuItem("Transparent", false))
                                .setAnimation(MenuAnimation.DROP_DOWN)
                                .setMenuRadius(10f)
                                .setTextSize(12)
                                .setWidth(tv_bg_color.measuredWidth)
                                .setMenuShadow(10f)
                                .setTextColor(
                                        ContextCompat.getColor(requireActivity(), R.color.black)
                                )
                                .setTextGravity(Gravity.CENTER)
                                .setTextTypeface(typeface!!)
                                .setSelectedTextColor(Color.WHITE)
                                .setMenuColor(Color.WHITE)
                                .setSelectedMenuColor(
                                        ContextCompat.getColor(
                                                requireActivity(),
                                                R.color.colorPrimary
                                        )
                                )
                                .setOnMenuItemClickListener { position, item ->
                                    val colorData = playerManager?.backgroundColor?.substring(3, 9)
                                    Log.i("colorData", colorData.toString())
                                    val newColor =
                                            when (position) {
                                                0 -> {
                                                    "#FF${colorData}"
                                                }
                                                1 -> {
                                                    "#80${colorData}"
                                                }
                                                2 -> {
                                                    "#00${colorData}"
                                                }
                                                else -> "#FF${colorData}"
                                            }
                                    Log.i("colorData", newColor)
                                    subtitleStyleData?.backgroundColor = newColor
                                    playerManager?.backgroundColor = newColor
                                    tv_bg_color.setBackgroundColor(Color.parseColor(newColor))
                                    tv_bg_color_trans.text = item.title
                                    powerMenu?.dismiss()
                                }
                                .build()
                powerMenu.showAsDropDown(tv_bg_color_trans)
            }
            // Resets the background to opaque black and the label to match.
            reset_background_color.setOnClickListener {
                subtitleStyleData?.backgroundColor = "#FF000000"
                playerManager?.backgroundColor = "#FF000000"
                tv_bg_color.setBackgroundColor(
                        Color.parseColor("#FF000000")
                )
                tv_bg_color_trans.text = "Opaque"
            }
            // The window color picker keeps the current window alpha and takes the RGB digits from
            // the pick, like the other two pickers.
            tv_window_color.setOnClickListener {
                ColorPickerDialogBuilder.with(requireContext())
                        .setTitle(R.string.select_window_color)
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .density(12)
                        .showAlphaSlider(false)
                        .showLightnessSlider(false)
                        .setPositiveButton("OK") { _, selectedColor, _ ->
                            val windowColor =
                                    "#" +
                                            playerManager?.windowColor?.substring(1, 3) +
                                            Integer.toHexString(selectedColor).substring(2, 8)
                            subtitleStyleData?.windowColor = windowColor
                            playerManager?.windowColor = windowColor
                            tv_window_color.setBackgroundColor(Color.parseColor(windowColor))
                        }
                        .setNegativeButton("RESET") { _, _ ->
                            subtitleStyleData?.windowColor = "#00FFFFFF"
                            // The picker's RESET uses "#00FFFFFF", which differs from the
                            // "#00000000" set by reset_window below; both are fully transparent.
                            playerManager?.windowColor = "#00FFFFFF"
                            tv_window_color?.setBackgroundColor(
                                    Color.parseColor("#00FFFFFF")
                            )
                        }
                        .build()
                        .show()
            }
            // Same alpha menu again, this time for the window color.
            tv_window_color_trans.setOnClickListener {
                var powerMenu: PowerMenu? = null
                val typeface = ResourcesCompat.getFont(requireActivity(), R.font.montserrat)
                powerMenu =
                        PowerMenu.Builder(requireContext())
                                .addItem(PowerMenuItem("Opaque", false))
                                .addItem(PowerMenuItem("Semi-Transparent", false))
                                .addItem(PowerMenuItem("Transparent", false))
                                .setAnimation(MenuAnimation.DROP_DOWN)
                                .setMenuRadius(10f)
                                .setTextSize(12)
                                .setWidth(tv_window_color.measuredWidth)
                                .setMenuShadow(10f)
                                .setTextColor(
                                        ContextCompat.getColor(requireActivity(), R.color.black)
                                )
                                .setTextGravity(Gravity.CENTER)
                                .setTextTypeface(typeface!!)
                                .setSelectedTextColor(Color.WHITE)
                                .setMenuColor(Color.WHITE)
                                .setSelectedMenuColor(
                                        ContextCompat.getColor(
                                                requireActivity(),
                                                R.color.colorPrimary
                                        )
                                )
                                .setOnMenuItemClickListener { position, item ->
                                    val colorData = playerManager?.windowColor?.substring(3, 9)
                                    Log.i("colorData", colorData.toString())
                                    val newColor =
                                            when (position) {
                                                0 -> {
                                                    "#FF${colorData}"
                                                }
                                                1 -> {
                                                    "#80${colorData}"
                                                }
                                                2 -> {
                                                    "#00${colorData}"
                                                }
                                                else -> "#FF${colorData}"
                                            }
                                    Log.i("colorData", newColor)
                                    subtitleStyleData?.windowColor = newColor
                                    playerManager?.windowColor = newColor
                                    tv_window_color_trans.text = item.title
                                    tv_window_color.setBackgroundColor(Color.parseColor(newColor))
                                    powerMenu?.dismiss()
                                }
                                .build()
                powerMenu.showAsDropDown(tv_window_color_trans)
            }
            // Fully transparent black, with the label set to match.
            reset_window.setOnClickListener {
                subtitleStyleData?.windowColor = "#00000000"
                playerManager?.windowColor = "#00000000"
                tv_window_color?.setBackgroundColor(
                        Color.parseColor("#00000000")
                )
                tv_window_color_trans.text = "Transparent"
            }
            // Resets only the edge color, on the style object and the manager. No control in the
            // dialog picks another edge color.
            reset_edge_color.setOnClickListener {
                subtitleStyleData?.textEdgeColor = "#00FFFFFF"
                playerManager?.edgeColor = "#00FFFFFF"
                tv_edge_color?.setBackgroundColor(
                        Color.parseColor("#00FFFFFF")
                )
            }
            tv_edge_color.setOnClickListener {
                // picking an edge color is not offered
            }
            // The menu position is stored as the edge style number, so this item order defines the
            // 0 to 4 values that the label mapping above reads back.
            tv_edge_style.setOnClickListener {
                var powerMenu: PowerMenu? = null
                val typeface = ResourcesCompat.getFont(requireActivity(), R.font.montserrat)
                powerMenu =
                        PowerMenu.Builder(requireContext())
                                .addItem(PowerMenuItem("None", false))
                                .addItem(PowerMenuItem("Outline", false))
                                .addItem(PowerMenuItem("Drop Shadow", false))
                                .addItem(PowerMenuItem("Raised", false))
                                .addItem(PowerMenuItem("Depressed", false))
                                .setAnimation(
                                        MenuAnimation.DROP_DOWN
                                )
                                .setMenuRadius(10f) // sets the corner radius.
                                .setWidth(
                                        dialog.findViewById<TextView>(R.id.tv_edge_style)
                                                .measuredWidth
                                )
                                .setMenuShadow(10f) // sets the shadow.
                                .setTextColor(
                                        ContextCompat.getColor(requireActivity(), R.color.black)
                                )
                                .setTextGravity(Gravity.CENTER)
                                .setTextTypeface(typeface!!)
                                .setSelectedTextColor(Color.WHITE)
                                .setMenuColor(Color.WHITE)
                                .setSelectedMenuColor(
                                        ContextCompat.getColor(
                                                requireActivity(),
                                                R.color.colorPrimary
                                        )
                                )
                                .setOnMenuItemClickListener { position, item ->
                                    subtitleStyleData?.textEdgeStyle = position
                                    // The manager takes the same number as the stored style. For
                                    // example, "Drop Shadow" at position 2 stores 2.
                                    playerManager?.edgeType = position
                                    tv_edge_style.text = item.title
                                    powerMenu?.dismiss()
                                }
                                .build()
                powerMenu.showAsDropDown(dialog.findViewById<TextView>(R.id.tv_edge_style))
            }
            // Edge style 0 is shown as "None".
            reset_edge_style.setOnClickListener {
                subtitleStyleData?.textEdgeStyle = 0
                playerManager?.edgeType = 0
                tv_edge_style.text = "None"
            }
            // The position is saved as a string index. restorePlayback maps it back through its
            // own 0 to 6 table, so the menu order, this table and that table must change together.
            tv_font.setOnClickListener {
                var powerMenu: PowerMenu? = null
                powerMenu =
                        PowerMenu.Builder(requireContext())
                                .addItem(PowerMenuItem("Dallas", false))
                                .addItem(PowerMenuItem("Gilmer", false))
                                .addItem(PowerMenuItem("Greycliff", false))
                                .addItem(PowerMenuItem("Izmir", false))
                                .addItem(PowerMenuItem("Jeko", false))
                                .addItem(PowerMenuItem("Made Tommy", false))
                                .addItem(PowerMenuItem("Monsterrat", false))
                                .setAnimation(
                                        MenuAnimation.DROP_DOWN
                                )
                                .setMenuRadius(10f) // sets the corner radius.
                                .setWidth(tv_font.measuredWidth)
                                .setMenuShadow(10f) // sets the shadow.
                                .setTextColor(
                                        ContextCompat.getColor(requireActivity(), R.color.black)
                                )
                                .setTextGravity(Gravity.CENTER)
                                .setTextTypeface(
                                        ResourcesCompat.getFont(
                                                requireActivity(),
                                                R.font.montserrat
                                        )!!
                                )
                                .setSelectedTextColor(Color.WHITE)
                                .setMenuColor(Color.WHITE)
                                .setSelectedMenuColor(
                                        ContextCompat.getColor(
                                                requireActivity(),
                                                R.color.colorPrimary
                                        )
                                )
                                .setOnMenuItemClickListener { position, item ->
                                    subtitleStyleData?.font = position.toString()
                                    // Each branch sets the display name as a side effect and
                                    // returns the typeface given to the manager. Position 0 is
                                    // labelled "Dallas" and loads R.font.helvetica.
                                    playerManager?.font =
                                            when (position) {
                                                0 -> {
                                                    selectedFont = "Dallas"
                                                    ResourcesCompat.getFont(
                                                            requireActivity(),
                                                            R.font.helvetica
                                                    )
                                                }
                                                1 -> {
                                                    selectedFont = "Gilmer"
                                                    ResourcesCompat.getFont(
                                                            requireActivity(),
                                                            R.font.gilmer
                                                    )
                                                }
                                                2 -> {
                                                    selectedFont = "Greycliff"
                                                    ResourcesCompat.getFont(
                                                            requireActivity(),
                                                            R.font.greycliff
                                                    )
                                                }
                                                3 -> {
                                                    selectedFont = "Izmir"
                                                    ResourcesCompat.getFont(
                                                            requireActivity(),
                                                            R.font.izmir
                                                    )
                                                }
                                                4 -> {
                                                    selectedFont = "Jeko"
                                                    ResourcesCompat.getFont(
                                                            requireActivity(),
                                                            R.font.jeko
                                                    )
                                                }
                                                5 -> {
                                                    selectedFont = "Made Tommy"
                                                    ResourcesCompat.getFont(
                                                            requireActivity(),
                                                            R.font.made_tommy
                                                    )
                                                }
                                                6 -> {
                                                    selectedFont = "Montserrat"
                                                    ResourcesCompat.getFont(
                                                            requireActivity(),
                                                            R.font.montserrat
                                                    )
                                                }
                                                else -> {
                                                    selectedFont = ""
                                                    null
                                                }
                                            }

                                    // The label shows the menu item's title, while selectedFont
                                    // holds the name set in the branch above.
                                    tv_font.text = item.title
                                    powerMenu?.dismiss()
                                }
                                .build()
                powerMenu.showAsDropDown(tv_font)
            }
            // An empty font string makes restorePlayback choose no typeface, and a null font on
            // the manager selects its default.
            reset_font.setOnClickListener {
                subtitleStyleData?.font = ""
                playerManager?.font = null
                tv_font.text = "Default"
            }
            // setProgress notifies the listener only when the value changes. The explicit writes
            // below cover the case where the bar already reads 15.
            reset_font_size.setOnClickListener {
                sbFontSize.progress = 15
                progressTv.text = "15"
                subtitleStyleData?.fontSize = 15f
                playerManager?.fontSize = 15f
            }
            // Every change, whether from a drag or from code after this point, writes the size to
            // both the style object and the manager.
            sbFontSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    progressTv.text = progress.toString()
                    subtitleStyleData?.fontSize = progress.toFloat()
                    playerManager?.fontSize = progress.toFloat()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
            // Only this button persists the style. Closing the dialog any other way keeps the
            // edits in memory for this session without saving them. commit writes synchronously,
            // and its result is not checked.
            dialog.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                Log.i("subtitle_data", Gson().toJson(subtitleStyleData))
                val editor =
                        requireActivity()
                                .getSharedPreferences(
                                        requireActivity()
                                                .getString(R.string.subtitle_setting_prefs),
                                        Context.MODE_PRIVATE
                                )
                                .edit()
                editor.putString("subtitle_data", Gson().toJson(subtitleStyleData))
                editor.commit()

                dialog.dismiss()
            }
            // Puts defaults into the style object and asks the manager to reset its own styles.
            dialog.findViewById<TextView>(R.id.tv_reset).setOnClickListener {
                subtitleStyleData?.font = ""
                subtitleStyleData?.fontSize = 15f
                subtitleStyleData?.windowColor = "#00FFFFFF"
                subtitleStyleData?.textEdgeStyle = 0
                subtitleStyleData?.textColor = "#FFFFFFFF"
                subtitleStyleData?.textEdgeColor = "#00FFFFFF"
                subtitleStyleData?.backgroundColor = "#FF000000"
                selectedFont = ""
                playerManager?.resetSubtitleStyles()
                val editor =
                        requireActivity()
                                .getSharedPreferences(
                                        requireActivity()
                                                .getString(R.string.subtitle_setting_prefs),
                                        Context.MODE_PRIVATE
                                )
                                .edit()
                // Gson().toJson("") produces a quoted empty string rather than a style object;
                // restorePlayback explains how that stored value is read.
                editor.putString("subtitle_data", Gson().toJson(""))
                editor.commit()

                dialog.dismiss()

                dialog.dismiss()
            }

            // The dialog is shown only after every listener is attached, so no control can be used
            // before it is wired.
            dialog.show()
        }
    }

    /**
     * Any file type may be chosen. resultLauncher is registered in onCreateView, and calling this
     * earlier would fail on the non-null assertion.
     */
    fun pickSubtitle() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        resultLauncher!!.launch(intent)
    }

    /**
     * Lists the manager's streams by their toString form and preselects the current quality. For
     * example, streams [A, B, C] with quality B check index 1, and a quality not in the list
     * checks index 0.
     */
    private fun showQualityDialog() {
        val availableStreams = playerManager?.availableStreams
        if (!availableStreams.isNullOrEmpty()) {
            val streamsArray = availableStreams.map { it.toString() }.toTypedArray()
            val checkedItem = availableStreams.indexOf(playerManager?.quality).takeIf { it >= 0 } ?: 0
            // The system bars are hidden before the dialog appears.
            enableFullScreen()
            // Each tap sets the manager's quality at once, so closing the dialog without OK keeps
            // the last tap.
            MaterialAlertDialogBuilder(requireContext())
                    .setTitle("Video Quality")
                    .setPositiveButton("OK") { _, _ ->
                        // the choice is already applied when an item is picked
                    }
                    .setSingleChoiceItems(streamsArray, checkedItem) { _, which ->
                        playerManager?.quality = availableStreams[which]
                    }
                    .show()
        }
    }

    /**
     * On Android 11 (API 30) and later this uses the window insets controller. Older versions use
     * the full-screen window flag plus system UI visibility flags.
     */
    private fun enableFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If the window has no insets controller, the bars stay and setDecorFitsSystemWindows
            // is not called either, because both sit inside run.
            requireActivity().window.insetsController?.run {
                // Hide both the status bar and the navigation bar
                systemBarsBehavior =
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                // With BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, a swipe shows the hidden bars
                // briefly and they hide again.
                hide(WindowInsets.Type.systemBars())
                requireActivity().window.setDecorFitsSystemWindows(false)
            }
        } else {
            requireActivity().window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // SYSTEM_UI_FLAG_IMMERSIVE keeps the bars hidden until the user swipes. The LAYOUT
            // flags let content lay out under where the bars would be.
            requireActivity()
                    .window
                    .decorView
                    .systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    /**
     * Shows the status and navigation bars again and, on API 30 and later, makes the content fit
     * inside them.
     */
    private fun disableFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requireActivity().window.setDecorFitsSystemWindows(false)
            // systemBars covers both status and navigation bars, so the two show calls after it
            // ask for parts of the same set.
            requireActivity().window.insetsController?.show(WindowInsets.Type.systemBars())
            requireActivity().window.insetsController?.show(WindowInsets.Type.navigationBars())
            requireActivity().window.insetsController?.show(WindowInsets.Type.statusBars())
            requireActivity().window.setDecorFitsSystemWindows(true)
        } else
                requireActivity()
                        .window
                        .decorView
                        .systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                // The older path keeps only the layout flags, so the bars return
                                // while content still lays out as if full screen.
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /**
     * Does nothing while a manager exists, so the onStart and onResume paths cannot build two. A
     * new manager gets its styles, quality, list and position from restorePlayback straight away.
     */
    fun initializePlayer() {
        if (playerManager == null) {
            playerManager =
                    Manager(
                            this,
                            binding.playerView,
                            binding.castControlView,
                            requireContext(),
                            castContext
                    )
            restorePlayback()
        }
    }

    /**
     * Saves progress and tears down the manager. The finally block runs even when saving fails, so
     * the manager is always released and cleared for the next initializePlayer.
     */
    private fun releasePlayer() {
        try {
            if (playerManager != null) {
                playerManager?.updatePositionBeforeClose()
                // Reads the id from the watch_history preferences; 0 is returned when none has
                // been saved.
                var watchHistoryId =
                        requireActivity()
                                .getSharedPreferences("watch_history", Context.MODE_PRIVATE)
                                .getLong("watch_history_id", 0)

                // The current item's progress object is changed in place and its progress set to
                // the position just read by updatePositionBeforeClose.
                val updateProgressRequest =
                        playerManager?.list!![playerManager?.currentIndex!!].progressData
                updateProgressRequest.progress = startPosition
                Log.i("currentTime", "update progress${Gson().toJson(updateProgressRequest)}")
                // The request runs on lifecycleScope inside NonCancellable, so once started it is
                // not cut off if the scope is cancelled while the fragment stops or is destroyed.
                lifecycleScope.launch {
                    withContext(NonCancellable) {
                        saveProgress(updateProgressRequest, Ref.LongRef().apply { element = watchHistoryId })
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure above lands here, for example an index outside the list. No progress is
            // sent then; release() and the null reset below still run.
            Log.i("releaseplayer", "cant update progress +$e")
        } finally {
            // release runs even after a failure in the try block. Clearing the field afterwards is
            // what lets initializePlayer build a new manager.
            playerManager?.release()
            playerManager = null
        }
    }

    /**
     * Stores the position and quality in the view model without sending anything to the server. It
     * runs on every pause and every full-screen toggle.
     */
    private fun saveProgress() {
        playerManager?.let {
            // The view model outlives the fragment view. The position and quality stored here are
            // what restorePlayback and the playWhenReady observer read later. The position is read
            // from the player first, so it is not the one of the last start.
            it.updatePositionBeforeClose()
            viewModel.playbackPosition = startPosition
            viewModel.quality = it.quality
        }
    }

    /**
     * Pushes the saved subtitle style, quality, video list and resume position into the current
     * manager. It is called right after the manager is built, while the fragment may already be
     * detached.
     */
    fun restorePlayback() {
        // requireActivity would throw when detached, so a detached fragment skips the whole
        // restore.
        if (activity == null) return

        val prefs =
                requireActivity()
                        .getSharedPreferences(
                                requireActivity().getString(R.string.subtitle_setting_prefs),
                                Context.MODE_PRIVATE
                        )

        // With nothing saved, getString returns null, which is read as the text "null" (the
        // platform String type would make toString() throw on it).
        // Gson reads that as a null object, so the else branch below creates default styles. A
        // value that is not a SubtitleStyleData object, such as the quoted empty string written by
        // the reset button, makes fromJson throw. The catch then leaves whatever subtitleStyleData
        // already held.
        val subtitleData = prefs.getString("subtitle_data", null) ?: "null"
        // Gson needs a full Type describing the target class, which PlayerViewSubtitleStyleType
        // supplies.
        val type: Type = PlayerViewSubtitleStyleType().type
        try {
            subtitleStyleData = Gson().fromJson(subtitleData, type)
        } catch (e: Exception) {
        }

        // Each color falls back to its default when stored as an empty string; for example ""
        // becomes "#FFFFFFFF" for the text. A field stored as null fails the non-null assertion.
        if (subtitleStyleData != null) {
            playerManager?.textColor = subtitleStyleData?.textColor!!.ifEmpty {
                "#FFFFFFFF"
            }
            playerManager?.backgroundColor = subtitleStyleData?.backgroundColor!!.ifEmpty {
                "#FF000000"
            }
            playerManager?.windowColor = subtitleStyleData?.windowColor!!.ifEmpty {
                "#00FFFFFF"
            }
            playerManager?.edgeColor = subtitleStyleData?.textEdgeColor!!.ifEmpty {
                "#00FFFFFF"
            }
            // A missing edge style means 0 and a missing size means 15.
            playerManager?.edgeType = subtitleStyleData?.textEdgeStyle ?: 0
            playerManager?.fontSize = subtitleStyleData?.fontSize ?: 15f
            // font must hold a decimal index, such as "3", which loads the Izmir typeface. Indexes
            // outside 0 to 6 clear the name and give no typeface.
            playerManager?.font =
                    if (!subtitleStyleData?.font.isNullOrEmpty()) {
                        when (subtitleStyleData?.font!!.toInt()) {
                            0 -> {
                                selectedFont = "Dallas"
                                ResourcesCompat.getFont(requireActivity(), R.font.helvetica)
                            }
                            1 -> {
                                selectedFont = "Gilmer"
                                ResourcesCompat.getFont(requireActivity(), R.font.gilmer)
                            }
                            2 -> {
                                selectedFont = "Greycliff"
                                ResourcesCompat.getFont(requireActivity(), R.font.greycliff)
                            }
                            3 -> {
                                selectedFont = "Izmir"
                                ResourcesCompat.getFont(requireActivity(), R.font.izmir)
                            }
                            4 -> {
                                selectedFont = "Jeko"
                                ResourcesCompat.getFont(requireActivity(), R.font.jeko)
                            }
                            5 -> {
                                selectedFont = "Made Tommy"
                                ResourcesCompat.getFont(requireActivity(), R.font.made_tommy)
                            }
                            6 -> {
                                selectedFont = "Montserrat"
                                ResourcesCompat.getFont(requireActivity(), R.font.montserrat)
                            }
                            else -> {
                                selectedFont = ""
                                null
                            }
                        }
                    } else null
        } else subtitleStyleData = SubtitleStyleData()

        // Quality and list are applied before any item is selected, so selectItem sees the full
        // list and the saved quality.
        playerManager?.quality = viewModel.quality
        viewModel.videos.value?.let { videos ->
            playerManager?.list?.clear()
            playerManager?.list?.addAll(videos)
        }

        Log.v("TrailerMaster", "restorePlayback " + viewModel.playWhenReady.value)
        // Local playback resumes only when the play flag is true and no cast session is active.
        // Only null or -1 becomes index 0; other negative values pass through unchanged, unlike in
        // the playWhenReady observer.
        if (viewModel.playWhenReady.value == true) {
            var currentIndex = viewModel.currentIndex.value
            if (currentIndex == null || currentIndex == -1) {
                currentIndex = 0
            }
            if (!Manager.isCast)
                // The stored position is passed along, so playback resumes where saveProgress last
                // recorded it.
                playerManager?.selectItem(currentIndex, viewModel.playbackPosition)
        }
    }

    /**
     * From Android 7 (API 24) on, the player is built in onStart and released in onStop, because a
     * multi-window app can be visible while paused.
     */
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT >= Build.VERSION_CODES.N) initializePlayer()
    }

    /**
     * Below API 24 the player is built in onResume instead, matching the release in onPause.
     */
    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT < Build.VERSION_CODES.N) initializePlayer()
        binding.playerView.onResume()
    }

    /**
     * The position is saved on every pause on all API levels. Below API 24 this runs before
     * releasePlayer, so the view model has it before the manager goes.
     */
    override fun onPause() {
        super.onPause()
        saveProgress()
        if (Util.SDK_INT < Build.VERSION_CODES.N) releasePlayer()
    }

    /**
     * From API 24 on, the player is released only when the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT >= Build.VERSION_CODES.N) releasePlayer()
    }

    /**
     * Hooks the cast route button in the player controls and the one in the cast control view to
     * the cast framework. It then tries to get the cast context.
     */
    private fun setupChromecast() {
        mediaRouteButton = binding.playerView.findViewById(R.id.media_route_button)
        mediaRouteButtonCast = binding.castControlView.findViewById(R.id.media_route_button)

        if (mediaRouteButton != null) {
            CastButtonFactory.setUpMediaRouteButton(
                    requireActivity().applicationContext,
                    mediaRouteButton!!
            )
        }
        if (mediaRouteButtonCast != null) {
            CastButtonFactory.setUpMediaRouteButton(
                    requireActivity().applicationContext,
                    mediaRouteButtonCast!!
            )
        }

        // If the shared cast context cannot be obtained, both route buttons are hidden and
        // castContext stays null for the Manager.
        try {
            initCast()
        } catch (e: Exception) {
            mediaRouteButton?.visibility = View.GONE
            mediaRouteButtonCast?.visibility = View.GONE
        }
    }

    private fun initCast() {
        castContext = CastContext.getSharedInstance(requireContext())
    }

    /**
     * Starts one coroutine per list index, each loading that episode inside NonCancellable, so
     * they run independently and any failure is dropped.
     */
    private fun fetchEpisode(list: ArrayList<out VideoInterface>?) {
        if (!list.isNullOrEmpty()) {
            for (i in list.indices) {
                lifecycleScope.launch {
                    try {
                        withContext(NonCancellable) { loadEpisode(list, i) }
                    } catch (e: Exception) {}
                }
            }
        }
    }
    /**
     * Cancels the previous merge job before starting a new one. A merge already inside the
     * NonCancellable block still runs to the end, and the cancel only marks that job as cancelled.
     */
    override fun fetchEpisode(index: Int, id: Int) {
        fetchEpisodeJob?.cancel()
            fetchEpisodeJob = lifecycleScope.launch {
                try {
                    withContext(NonCancellable) { mergeEpisode(index, id) }
                } catch (e: Exception) {
                    Log.v("TrailerMaster", "episode error ${e.localizedMessage}")
                }
            }

    }
    /**
     * Forwards the manager's skip request to the host listener. Without a listener it does
     * nothing.
     */
    override fun skipNext() {
        landscapeClick?.skipNext();
    }

    /**
     * During casting, the next item is chosen here by advancing the index rather than by asking
     * the host.
     */
    override fun skipNextEventCast() {
        skipNextEvent()
    }

    /**
     * startPosition lives in the companion, so it is cleared here; otherwise the next player
     * fragment would start from this one's position.
     */
    override fun onDetach() {
        startPosition = 0L
        super.onDetach()
    }

     /**
      * Posts current index plus one; for example 2 becomes 3, and the currentIndex observer then
      * plays it if playWhenReady is true. A null index maps to -1, which posts nothing. The new
      * index is not compared with the list size here. postValue applies the value later on the
      * main thread.
      */
     fun skipNextEvent() {
    var current = viewModel.currentIndex.value
            if (current == null) {
        current = -1
    }
            if (current != -1) {
        val newIndex = current + 1
        viewModel.currentIndex.postValue(newIndex)

    }
}
}
