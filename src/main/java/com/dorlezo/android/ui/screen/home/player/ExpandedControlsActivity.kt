/*
 * Shows the Cast expanded controller and adds a subtitle dialog plus menu actions for stop
 * casting, video quality and server. Seven private style fields hold the caption style, and each
 * setter sends a new TextTrackStyle to the current session's RemoteMediaClient whenever its value
 * changes, so the dialog's controls take effect on the receiver at once. Those controls also write
 * the shared subtitleStyleData object, which onStart reads three seconds after start and the
 * dialog's OK button saves as JSON in shared preferences. The menu actions go through the
 * companion's manager and the Manager flags. The activity registers itself as session listener
 * when the menu is built and unregisters in onDestroy.
 */
package com.dorlezo.android.ui.screen.home.player

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.TextTrackStyle
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.skydoves.powermenu.MenuAnimation
import com.skydoves.powermenu.PowerMenu
import com.skydoves.powermenu.PowerMenuItem
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.server.ServerListItem
import com.dorlezo.android.ui.adapters.ExpandedSubtitleSelectionAdapter
import com.dorlezo.android.ui.adapters.ServerSelectionAdapter
import com.dorlezo.android.ui.screen.home.player.PlayerView.Companion.serverList
import com.dorlezo.android.ui.screen.home.player.PlayerView.Companion.subtitleStyleData
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is itself the SessionManagerListener it registers, and it implements LandscapeClick
 * through skipNext and onClick.
 */
class ExpandedControlsActivity : ExpandedControllerActivity(), SessionManagerListener<Session>,
    LandscapeClick {

    private val viewModel: PlayerViewModel by viewModel()
    /**
     * Set to true by the quality and server menu choices, just before the manager's quality or
     * server changes; nothing in this class sets it back to false.
     */
    var streamChangedFromMenu = false

    /**
     * Colours are "#AARRGGBB" strings for Color.parseColor. Like every style field below, the
     * setter compares first and calls updateStyles only on a change, so assigning "#FFFFFFFF"
     * while it already holds that value sends nothing to the receiver.
     */
    private var textColor: String = "#FFFFFFFF"
        set(value) {
            if (field != value) {
                field = value
                updateStyles()
            }
        }

    var selectedSubtitleId: Long = -1

    /**
     * Colour of the window around the caption block; the default alpha 00 makes it fully
     * transparent whatever its RGB part.
     */
    private var windowColor: String = "#00FFFFFF"
        set(value) {
            if (field != value) {
                field = value
                updateStyles()
            }
        }
    /**
     * Colour directly behind the caption text; the default is opaque black.
     */
    private var backgroundColor: String = "#FF000000"
        set(value) {
            if (field != value) {
                field = value
                updateStyles()
            }
        }
    /**
     * Edge colour used together with edgeType; defaults to transparent here, while onStart falls
     * back to "#00000000" when nothing is stored.
     */
    private var edgeColor: String = "#00FFFFFF"
        set(value) {
            if (field != value) {
                field = value
                updateStyles()
            }
        }
    /**
     * Size on the dialog's scale, where 15 means normal: textTrackStyle divides by 15, so 30 gives
     * fontScale 2.0 and 7.5 gives 0.5.
     */
    private var fontSize: Float = 15f
        set(value) {
            if (field != value) {
                field = value
                updateStyles()
            }
        }
    /**
     * Edge type as the edge-style menu position 0 to 4, passed straight to TextTrackStyle: 0 none,
     * 1 outline, 2 drop shadow, 3 raised, 4 depressed.
     */
    private var edgeType: Int = 0
        set(value) {
            if (field != value) {
                field = value
                updateStyles()
            }
        }
    /**
     * Generic font family as the font menu position 0 to 6; -1, set by the resets, means no family
     * is applied and the caption settings decide.
     */
    private var font: Int? = 0
        set(value) {
            if (field != value) {
                field = value
                updateStyles()
            }
        }

    /**
     * Text shown in the font row when the dialog opens, "Default" while empty; the dialog's full
     * reset clears it.
     */
    private var selectedFont = ""

    /**
     * Stays null until onCreate. Every use goes through the ?. chain down to currentCastSession
     * and remoteMediaClient, so with no connected session a style change is kept in the fields but
     * not sent.
     */
    var castContext: CastContext? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate has to run first: it builds the controller's layout, and
        // getButtonImageViewAt(0) reads that layout's first button slot.
        super.onCreate(savedInstanceState)
        if (applicationContext != null) {
            castContext = CastContext.getSharedInstance(applicationContext)
        }

        // Sets the click handler of button slot 0 to open the subtitle dialog. The remote media
        // client is fetched on each click rather than cached, so the dialog uses whatever session
        // is current then; with none, showSubtitleDialog gets null and shows nothing.
        getButtonImageViewAt(0).setOnClickListener {
            val remoteMediaClient = castContext?.sessionManager?.currentCastSession?.remoteMediaClient
            showSubtitleDialog(remoteMediaClient)
        }
    }

    override fun onStart() {
        // Posts to the main looper with a 3000 ms delay, and super.onStart runs right after
        // posting. subtitleStyleData and its fontSize must be non-null by the time the callback
        // runs, or the !! at the font scale throws.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                // Starts from the system caption settings, so properties not set below follow the
                // device. Each field assignment that changes a value runs updateStyles at once, so
                // partial styles can be sent before the full one at the end. For example, a new
                // stored text colour is sent while the background and edge fields still hold their
                // old values.
                val update = TextTrackStyle.fromSystemSettings(this)
                update.foregroundColor = Color.parseColor(subtitleStyleData?.textColor)
                textColor = subtitleStyleData?.textColor ?: "#FFFFFFFF"

                update.backgroundColor = Color.parseColor(subtitleStyleData?.backgroundColor)
                backgroundColor = subtitleStyleData?.backgroundColor ?: "#FF000000"

                update.edgeColor = Color.parseColor(subtitleStyleData?.textEdgeColor)
                edgeColor = subtitleStyleData?.textEdgeColor ?: "#00000000"

                // The stored edge style is the menu position 0 to 4; null falls back to 0, no
                // edge.
                update.edgeType = subtitleStyleData?.textEdgeStyle ?: 0
                edgeType = subtitleStyleData?.textEdgeStyle ?: 0

                update.windowColor = Color.parseColor(subtitleStyleData?.windowColor)
                windowColor = subtitleStyleData?.windowColor ?: "#00000000"

                // Scale relative to 15: a stored size of 22.5 gives 1.5, and 15 gives 1.0.
                update.fontScale = subtitleStyleData?.fontSize!! / 15
                fontSize = subtitleStyleData?.fontSize!!

                // setFontGenericFamily takes 0..6 only; -1 (reset) leaves the family unspecified.
                (font ?: 0).let { if (it >= 0) update.fontGenericFamily = it }

                // The combined style is sent once the fields match the stored data, so later
                // single changes through the setters start from these values.
                castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.setTextTrackStyle(
                    update
                )
            },
            3000
        )

        super.onStart()
    }

    /**
     * Builds the whole style from the seven fields through textTrackStyle, not just the changed
     * property, so each send carries the complete current choice. Only the setters call it, so it
     * runs once per changed value.
     */
    private fun updateStyles() {
        val update = textTrackStyle(this, textColor, backgroundColor, edgeColor, edgeType, windowColor, fontSize, font)

        castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.setTextTrackStyle(
            update
        )
    }

    /**
     * This starts from a plain TextTrackStyle instead of the system caption settings. Fields not
     * set here keep that object's defaults. The activity's fields go back to the defaults too, so
     * the next choice builds on them.
     */
    private fun resetStyles() {
        // Each assignment passes through its setter, so every field that differs from its default
        // sends an intermediate full style before the plain TextTrackStyle below replaces it. font
        // = -1 keeps later updateStyles calls from setting a font family.
        textColor = "#FFFFFFFF"
        backgroundColor = "#FF000000"
        edgeColor = "#00FFFFFF"
        windowColor = "#00FFFFFF"
        edgeType = 0
        fontSize = 15f
        font = -1
        val update = TextTrackStyle()
        update.foregroundColor = Color.parseColor("#FFFFFFFF")
        update.backgroundColor = Color.parseColor("#FF000000")
        update.edgeColor = Color.parseColor("#00FFFFFF")
        update.windowColor = Color.parseColor("#00FFFFFF")
        update.edgeType = 0
        update.fontScale = 1f
        castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.setTextTrackStyle(
            update
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Adds the expanded_controller items to whatever super put in the menu; returning true
        // keeps the menu shown.
        menuInflater.inflate(
            R.menu.expanded_controller, menu
        )
        // The menu can be created again; removing first keeps a single registration of the
        // session listener, and onDestroy removes it.
        castContext?.sessionManager?.removeSessionManagerListener(this)
        castContext?.sessionManager?.addSessionManagerListener(this)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handled items fall through to return true; anything else goes to super, which keeps the
        // base controller's own items working.
        when (item.itemId) {
            R.id.lm_cast -> {
                // Not cancelable, so the user has to answer. On Yes, Manager.isCast is set to true
                // first, then manager.updatePositionBeforeClose and manager.selectItem run in that
                // order; No only closes the dialog.
                AlertDialog.Builder(this)
                    .setMessage("Stop casting?")
                    .setCancelable(false)
                    .setPositiveButton(
                        "Yes"
                    ) { _, _ ->
                        Manager.isCast = true
                        manager.updatePositionBeforeClose()
                        manager.selectItem()
                    }
                    .setNegativeButton(
                        "No"
                    ) { dialog, _ -> dialog.dismiss() }.create()
                    .show()
            }
            R.id.lm_quality -> {
                // Rows are the streams' toString values in list order, and the current
                // manager.quality is checked. If that quality is not in the list, indexOf gives -1
                // and row 0 is checked instead, while manager.quality stays as it was until a row
                // is tapped. An empty list shows nothing.
                manager.availableStreams.let { list ->
                    if (list.isNotEmpty()) {
                        val qualityList = list.map { it.toString() }.toTypedArray()
                        val selectedIndex = list.indexOf(manager.quality)
                        try {
                            MaterialAlertDialogBuilder(this)
                                .setTitle("Video Quality")
                                .setPositiveButton("OK") { _, _ ->
                                }
                                .setSingleChoiceItems(
                                    qualityList,
                                    if (selectedIndex >= 0) selectedIndex else 0
                                ) { _, it ->
                                    streamChangedFromMenu = true
                                    // Tapping a row applies it at once: streamChangedFromMenu is
                                    // set and Manager.isCast cleared before manager.quality
                                    // changes. OK only closes the dialog.
                                    Manager.isCast = false
                                    manager.quality = list[it]
                                }
                                .show()
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            R.id.lm_server -> {
                // With no servers loaded nothing is shown, yet the item still counts as handled.
                if (serverList.isEmpty()) return true
                val dialog = Dialog(this)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.server_config_dialog)
                val window = dialog.getWindow()
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // Marks each server whose domain equals manager.server. The flags are written on
                // the shared PlayerView.serverList, so they remain between openings; the log
                // prints both values for each entry.
                for (i in 0 until serverList.size) {
                    Log.i("comparison", "${manager.server}   ${serverList[i].domain}")
                    serverList[i].isSelected = manager.server == serverList[i].domain
                }
                // no known server matches the current one: offer it as "Auto"
                if (serverList.none {
                        it.isSelected
                    }) {
                    // Inserted at index 0 of the shared list and not removed here, so it stays for
                    // later openings. If manager.server is unchanged next time, this Auto entry
                    // matches in the loop above and no second one is added.
                    serverList.add(
                        0,
                        ServerListItem("", manager.server, 0, "", "Auto", "", true)
                    )
                }

                dialog.findViewById<RecyclerView>(R.id.server_rv).apply {
                    // The callback gets the tapped row's index into serverList. Choosing Auto
                    // assigns its domain, which is the server that was current when the entry was
                    // added.
                    adapter = ServerSelectionAdapter(serverList) {
                        streamChangedFromMenu = true
                        Manager.isCast = false
                        manager.server = serverList[it].domain
                        dialog.dismiss()
                    }
                    layoutManager = LinearLayoutManager(this@ExpandedControlsActivity)
                }
                dialog.show()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }


    /**
     * Opens only when subtitleStyleData and the remote media client are both non-null; otherwise
     * the button click does nothing. The dialog has two panes: the track list, shown first, and
     * the style controls, hidden at first, switched by the header tabs.
     */
    private fun showSubtitleDialog(rmc: RemoteMediaClient?) {

        if (subtitleStyleData != null && rmc != null) {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.subtitle_config_dialog)
            val styleCont = dialog.findViewById<LinearLayout>(R.id.style_cont)
            val languageRv = dialog.findViewById<RecyclerView>(R.id.language_rv)
            val etSearch = dialog.findViewById<EditText>(R.id.et_search)
            val subtitlesTv = dialog.findViewById<TextView>(R.id.tv_st)
            val subtitlesStyleTv = dialog.findViewById<TextView>(R.id.tv_sts)
            languageRv.visibility = View.VISIBLE
            styleCont.visibility = View.GONE
            // One listener serves both header tabs and receives every view it switches.
            val tabClick = SubtitleOptionClickListener(subtitlesTv, subtitlesStyleTv, languageRv, etSearch, styleCont)
            subtitlesTv.setOnClickListener(tabClick)
            subtitlesStyleTv.setOnClickListener(tabClick)
            // Without media tracks the list gets no adapter and stays empty, while the style pane
            // still works.
            val mediaTracks = rmc.mediaInfo?.mediaTracks
            if (mediaTracks != null && mediaTracks.isNotEmpty()) {
                val sortedTracks = ArrayList<MediaTrack>()
                // A non-empty Manager.selectedTrackId must hold a number, since toLong throws
                // otherwise; empty means no track is selected (-1). This local shadows the field
                // of the same name, which stays unchanged.
                val selectedSubtitleId = if (Manager.selectedTrackId.isNotEmpty()) {
                    Manager.selectedTrackId.toLong()
                } else {
                    -1L
                }
                val noneTrack = MediaTrack.Builder(-1, MediaTrack.TYPE_TEXT)
                    .setName("None")
                    .setLanguage("None").build()

                // Copied into a new list so the sort below works on this dialog's own list.
                mediaTracks.forEach {
                    sortedTracks.add(it)
                }

                // Sorted by language (the tracks' name too); tracks without one come first.
                if (sortedTracks.size > 1) sortedTracks.sortWith(MediaTrackLanguageComparator())
                // Choosing a row makes that track the only active one; the "None" row clears the
                // active tracks (SubtitleSelectionHandler).
                val subtitleAdapter =
                    ExpandedSubtitleSelectionAdapter(
                        sortedTracks,
                        selectedSubtitleId,
                        SubtitleSelectionHandler(rmc, dialog)
                    )
                // Text typed into the search box is passed to SubtitleFilterWatcher, which works
                // on this adapter.
                etSearch.addTextChangedListener(SubtitleFilterWatcher(subtitleAdapter))
                languageRv.adapter = subtitleAdapter
                languageRv.layoutManager = LinearLayoutManager(this)
            }
            val textTv = dialog.findViewById<TextView>(R.id.tv_text_color)
            val textTransTv = dialog.findViewById<TextView>(R.id.tv_text_color_trans)
            val bgTv = dialog.findViewById<TextView>(R.id.tv_bg_color)
            val bgTransTv = dialog.findViewById<TextView>(R.id.tv_bg_color_trans)
            val edgeStyleTv = dialog.findViewById<TextView>(R.id.tv_edge_style)
            val edgeTv = dialog.findViewById<TextView>(R.id.tv_edge_color)
            val seekbarProgress = dialog.findViewById<TextView>(R.id.progress_tv)

            val windowTv = dialog.findViewById<TextView>(R.id.tv_window_color)

            val windowColorTrans = dialog.findViewById<TextView>(R.id.tv_window_color_trans)

            val fontTv = dialog.findViewById<TextView>(R.id.tv_font)

            val fontSizeSb = dialog.findViewById<SeekBar>(R.id.font_size_sb)

            val resetWindow = dialog.findViewById<ImageView>(R.id.reset_window)

            val resetFontSize = dialog.findViewById<ImageView>(R.id.reset_font_size)

            val resetFont = dialog.findViewById<ImageView>(R.id.reset_font)

            val resetEdge = dialog.findViewById<ImageView>(R.id.reset_edge_color)
            val resetEdgeStyle = dialog.findViewById<ImageView>(R.id.reset_edge_style)
            val resetText = dialog.findViewById<ImageView>(R.id.reset_text_color)
            val resetBg = dialog.findViewById<ImageView>(R.id.reset_background_color)

            // The colour rows start from subtitleStyleData, not from the activity's fields.
            // Color.parseColor expects "#RRGGBB" or "#AARRGGBB" and throws on anything else.
            textTv.setBackgroundColor(Color.parseColor(subtitleStyleData?.textColor))
            val text = subtitleStyleData?.textColor?.substring(1, 2)
            Log.i("colorData", text.toString())
            // A substring with an IntRange includes both ends, so (1, 2) is the two alpha digits:
            // "#80FFFFFF" gives "80" and the label Semi-transparent. Only "00" and "80" have their
            // own labels, so any other alpha, such as "C0", shows Opaque.
            val textAlpha = subtitleStyleData?.textColor?.substring(IntRange(1, 2))
            textTransTv.text = when (textAlpha) {
                "00" -> "Transparent"
                "80" -> "Semi-transparent"
                else -> "Opaque"
            }
            // Only selectedFont sets this label; the font stored in subtitleStyleData is not
            // turned into a name here.
            fontTv.text = selectedFont.ifEmpty { "Default" }
            bgTv.setBackgroundColor(Color.parseColor(subtitleStyleData?.backgroundColor))
            // Same alpha-to-label rule as for the text colour, applied to the background.
            val bgAlpha = subtitleStyleData?.backgroundColor?.substring(IntRange(1, 2))
            bgTransTv.text = when (bgAlpha) {
                "00" -> "Transparent"
                "80" -> "Semi-transparent"
                else -> "Opaque"
            }

            // Same alpha-to-label rule again, for the window colour.
            windowTv.setBackgroundColor(Color.parseColor(subtitleStyleData?.windowColor))
            val windowAlpha = subtitleStyleData?.windowColor?.substring(IntRange(1, 2))
            windowColorTrans.text = when (windowAlpha) {
                "00" -> "Transparent"
                "80" -> "Semi-transparent"
                else -> "Opaque"
            }

            edgeTv.setBackgroundColor(Color.parseColor(subtitleStyleData?.textEdgeColor))

            // The numbers follow TextTrackStyle's edge types and the edge-style menu order; null
            // or any other value shows None.
            edgeStyleTv.text = when (subtitleStyleData?.textEdgeStyle) {
                1 -> "Outline"
                2 -> "Drop Shadow"
                3 -> "Raised"
                4 -> "Depressed"
                else -> "None"
            }
            seekbarProgress.text = subtitleStyleData?.fontSize.toString()
            // Progress is an Int, so a stored 15.5 puts the bar at 15 while the label shows 15.5.
            // The bar's listener is attached further down, so this initial value sends no style.
            fontSizeSb.progress = subtitleStyleData?.fontSize?.toInt() ?: 15

            dialog.window?.setBackgroundDrawableResource(
                android.R.color.transparent
            )
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            textTv.setOnClickListener {
                // The alpha and lightness sliders are hidden; transparency is set through the
                // Opaque / Semi-Transparent / Transparent row instead.
                ColorPickerDialogBuilder
                    .with(this)
                    .setTitle(R.string.select_text_color)
                    .initialColor(Color.parseColor(subtitleStyleData?.textColor))
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .showAlphaSlider(false)
                    .showLightnessSlider(false)
                    .setPositiveButton(
                        "OK"
                    ) { _, selectedColor, _ ->
                        // keep the current alpha, take the RGB part of the picked color
                        val newColor = StringBuilder("#")
                        newColor.append(
                            subtitleStyleData?.textColor?.substring(
                                IntRange(
                                    1,
                                    2
                                )
                            )
                        )
                        // toHexString gives eight digits "aarrggbb" when the alpha byte is at
                        // least 0x10, and characters 2 to 7 are the RGB part. For example,
                        // 0xFF3366CC gives "ff3366cc", then "3366cc", and with a stored alpha "80"
                        // the result is "#803366cc".
                        val hexColor = Integer.toHexString(selectedColor).substring(2, 8)
                        newColor.append(
                            hexColor
                        )
                        // Both targets are written. subtitleStyleData is what OK saves and what
                        // the dialog shows next time, while the field's setter sends the new style
                        // to the receiver.
                        subtitleStyleData?.textColor = newColor.toString()
                        textColor = newColor.toString()
                        textTv.setBackgroundColor(Color.parseColor(newColor.toString()))
                    }
                    .setNegativeButton(
                        "RESET"
                    ) { _, _ ->
                        subtitleStyleData?.textColor = "#FFFFFFFF"
                        // The picker's RESET returns the text to opaque white in both places.
                        textColor = "#FFFFFFFF"
                        textTv.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
                    }
                    .build()
                    .show()
            }
            textTransTv.setOnClickListener {
                // Declared as a nullable var before building so that the click listener, created
                // inside the builder chain, can refer to the menu and dismiss it.
                var powerMenu: PowerMenu? = null
                powerMenu = PowerMenu.Builder(this)
                    .addItem(
                        PowerMenuItem(
                            "Opaque",
                            false
                        )
                    ) // add an item.
                    .addItem(
                        PowerMenuItem(
                            "Semi-Transparent",
                            false
                        )
                    )
                    .addItem(
                        PowerMenuItem(
                            "Transparent",
                            false
                        )
                    )
                    .setAnimation(MenuAnimation.DROP_DOWN)
                    .setMenuRadius(10f)
                    .setTextSize(12)
                    .setWidth(dialog.findViewById<TextView>(R.id.tv_text_color_trans).measuredWidth)
                    .setMenuShadow(10f)
                    .setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.black
                        )
                    )
                    .setTextGravity(Gravity.CENTER)
                    .setTextTypeface(ResourcesCompat.getFont(this, R.font.montserrat)!!)
                    .setSelectedTextColor(Color.WHITE)
                    .setMenuColor(Color.WHITE)
                    .setSelectedMenuColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorPrimary
                        )
                    )
                    .setOnMenuItemClickListener { pos, item ->
                        // keep the RGB part, replace the alpha
                        val previous = subtitleStyleData?.textColor?.substring(IntRange(3, 8))
                        Log.i("colorData", previous.toString())
                        // Positions follow the item order: 0 Opaque gives FF, 1 Semi-Transparent
                        // gives 80, 2 Transparent gives 00; with three items the else branch is
                        // not reached. For example, "#80336699" keeps "336699" (characters 3 to 8
                        // inclusive), and position 2 gives "#00336699".
                        val change = when (pos) {
                            0 -> "#FF$previous"
                            1 -> "#80$previous"
                            2 -> "#00$previous"
                            else -> "#FF$previous"
                        }
                        Log.i("colorData", change)
                        subtitleStyleData?.textColor = change
                        textColor = change
                        textTransTv.text = item.title
                        textTv.setBackgroundColor(Color.parseColor(change))
                        powerMenu?.dismiss()
                    }
                    .build()

                // Anchored under the label the menu writes to.
                powerMenu.showAsDropDown(textTransTv)

            }
            // Resets both the colour and the alpha label, since opaque white has alpha FF.
            resetText.setOnClickListener {
                subtitleStyleData?.textColor = "#FFFFFFFF"
                textColor = "#FFFFFFFF"
                textTv.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
                textTransTv.text = "Opaque"
            }
            // Same flow as the text colour picker, applied to backgroundColor; its RESET returns
            // to opaque black "#FF000000".
            bgTv.setOnClickListener {
                ColorPickerDialogBuilder
                    .with(this)
                    .setTitle(R.string.select_bg_color)
                    .initialColor(Color.parseColor(subtitleStyleData?.backgroundColor))
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .showAlphaSlider(false)
                    .showLightnessSlider(false)
                    .setPositiveButton(
                        "OK"
                    ) { _, selectedColor, _ ->
                        // keep the current alpha, take the RGB part of the picked color
                        val newColor = StringBuilder("#")
                        newColor.append(
                            subtitleStyleData?.backgroundColor?.substring(
                                IntRange(
                                    1,
                                    2
                                )
                            )
                        )
                        val hexColor = Integer.toHexString(selectedColor).substring(2, 8)
                        newColor.append(
                            hexColor
                        )
                        subtitleStyleData?.backgroundColor = newColor.toString()
                        backgroundColor = newColor.toString()
                        bgTv.setBackgroundColor(Color.parseColor(newColor.toString()))
                    }
                    .setNegativeButton(
                        "RESET"
                    ) { dialog, _ ->
                        subtitleStyleData?.backgroundColor = "#FF000000"
                        backgroundColor = "#FF000000"
                        bgTv.setBackgroundColor(Color.parseColor("#FF000000"))
                    }
                    .build()
                    .show()

            }
            // Same alpha menu as for the text colour, applied to backgroundColor, with its RGB
            // part kept.
            bgTransTv.setOnClickListener {
                var powerMenu: PowerMenu? = null
                powerMenu = PowerMenu.Builder(this)
                    .addItem(
                        PowerMenuItem(
                            "Opaque",
                            false
                        )
                    ) // add an item.
                    .addItem(
                        PowerMenuItem(
                            "Semi-Transparent",
                            false
                        )
                    )
                    .addItem(
                        PowerMenuItem(
                            "Transparent",
                            false
                        )
                    )
                    .setAnimation(MenuAnimation.DROP_DOWN)
                    .setMenuRadius(10f)
                    .setTextSize(12)
                    .setWidth(bgTransTv.measuredWidth)
                    .setMenuShadow(10f)
                    .setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.black
                        )
                    )
                    .setTextGravity(Gravity.CENTER)
                    .setTextTypeface(ResourcesCompat.getFont(this, R.font.montserrat)!!)
                    .setSelectedTextColor(Color.WHITE)
                    .setMenuColor(Color.WHITE)
                    .setSelectedMenuColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorPrimary
                        )
                    )
                    .setOnMenuItemClickListener { pos, item ->
                        // keep the RGB part, replace the alpha
                        val previous = subtitleStyleData?.backgroundColor?.substring(IntRange(3, 8))
                        Log.i("colorData", previous.toString())

                        val change = when (pos) {
                            0 -> "#FF$previous"
                            1 -> "#80$previous"
                            2 -> "#00$previous"
                            else -> "#FF$previous"
                        }
                        Log.i("colorData", change)

                        subtitleStyleData?.backgroundColor = change
                        backgroundColor = change
                        bgTv.setBackgroundColor(Color.parseColor(change))
                        bgTransTv.text = item.title
                        powerMenu?.dismiss()
                    }
                    .build()
                powerMenu.showAsDropDown(bgTransTv)

            }
            // Opaque black, matching the default of the backgroundColor field, so the label reads
            // Opaque.
            resetBg.setOnClickListener {
                subtitleStyleData?.backgroundColor = "#FF000000"
                backgroundColor = "#FF000000"
                bgTv.setBackgroundColor(Color.parseColor("#FF000000"))
                bgTransTv.text = "Opaque"
            }
            // Unlike the text and background pickers, no initialColor is given. The stored alpha
            // is kept, so with the default "#00FFFFFF" picking red yields "#00ff0000", which stays
            // invisible until the alpha row is changed.
            windowTv.setOnClickListener {
                ColorPickerDialogBuilder
                    .with(this)
                    .setTitle(R.string.select_window_color)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .showAlphaSlider(false)
                    .showLightnessSlider(false)
                    .setPositiveButton(
                        "OK"
                    ) { _, selectedColor, _ ->
                        // keep the current alpha, take the RGB part of the picked color
                        val newColor = StringBuilder("#")
                        newColor.append(
                            subtitleStyleData?.windowColor?.substring(
                                IntRange(
                                    1,
                                    2
                                )
                            )
                        )
                        val hexColor = Integer.toHexString(selectedColor).substring(2, 8)
                        newColor.append(
                            hexColor
                        )
                        subtitleStyleData?.windowColor = newColor.toString()
                        windowColor = newColor.toString()
                        windowTv.setBackgroundColor(Color.parseColor(newColor.toString()))
                    }
                    .setNegativeButton(
                        "RESET"
                    ) { dialog, _ ->
                        subtitleStyleData?.windowColor = "#00FFFFFF"
                        windowColor = "#00FFFFFF"
                        windowTv.setBackgroundColor(Color.parseColor("#00FFFFFF"))
                    }
                    .build()
                    .show()
            }
            // Same alpha menu as for the text colour, applied to the window colour.
            windowColorTrans.setOnClickListener {
                var powerMenu: PowerMenu? = null
                powerMenu = PowerMenu.Builder(this)
                    .addItem(
                        PowerMenuItem(
                            "Opaque",
                            false
                        )
                    ) // add an item.
                    .addItem(
                        PowerMenuItem(
                            "Semi-Transparent",
                            false
                        )
                    )
                    .addItem(
                        PowerMenuItem(
                            "Transparent",
                            false
                        )
                    )
                    .setAnimation(MenuAnimation.DROP_DOWN)
                    .setMenuRadius(10f)
                    .setTextSize(12)
                    .setWidth(windowColorTrans.measuredWidth)
                    .setMenuShadow(10f)
                    .setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.black
                        )
                    )
                    .setTextGravity(Gravity.CENTER)
                    .setTextTypeface(ResourcesCompat.getFont(this, R.font.montserrat)!!)
                    .setSelectedTextColor(Color.WHITE)
                    .setMenuColor(Color.WHITE)
                    .setSelectedMenuColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorPrimary
                        )
                    )
                    .setOnMenuItemClickListener { pos, item ->
                        // keep the RGB part, replace the alpha
                        val previous = subtitleStyleData?.windowColor?.substring(IntRange(3, 8))
                        Log.i("colorData", previous.toString())

                        val change = when (pos) {
                            0 -> "#FF$previous"
                            1 -> "#80$previous"
                            2 -> "#00$previous"
                            else -> "#FF$previous"
                        }
                        Log.i("colorData", change)
                        subtitleStyleData?.windowColor = change
                        windowColor = change
                        windowColorTrans.text = item.title
                        windowTv.setBackgroundColor(Color.parseColor(change))
                        powerMenu?.dismiss()
                    }
                    .build()
                powerMenu.showAsDropDown(windowColorTrans)

            }
            // Fully transparent black, so the label reads Transparent; the dialog's full reset
            // uses "#00FFFFFF", which is also fully transparent.
            resetWindow.setOnClickListener {
                subtitleStyleData?.windowColor = "#00000000"
                windowColor = "#00000000"
                windowTv.setBackgroundColor(Color.parseColor("#00000000"))
                windowColorTrans.text = "Transparent"
            }

            edgeTv.setOnClickListener {
            }
            // Clears the edge colour to transparent white; the edge style stays as it is.
            resetEdge.setOnClickListener {
                subtitleStyleData?.textEdgeColor = "#00FFFFFF"
                edgeColor = "#00FFFFFF"
                edgeTv.setBackgroundColor(Color.parseColor("#00FFFFFF"))
            }
            // The menu position is stored unchanged as the edge type, because the items are listed
            // in TextTrackStyle's order 0 to 4, None through Depressed.
            edgeStyleTv.setOnClickListener {
                var powerMenu: PowerMenu? = null
                powerMenu = PowerMenu.Builder(this)
                    .addItem(
                        PowerMenuItem(
                            "None",
                            false
                        )
                    ) // add an item.
                    .addItem(
                        PowerMenuItem(
                            "Outline",
                            false
                        )
                    )
                    .addItem(
                        PowerMenuItem(
                            "Drop Shadow",
                            false
                        )
                    )
                    .addItem(
                        PowerMenuItem(
                            "Raised",
                            false
                        )
                    )
                    .addItem(
                        PowerMenuItem(
                            "Depressed",
                            false
                        )
                    )
                    .setAnimation(MenuAnimation.DROP_DOWN)
                    .setMenuRadius(10f)
                    .setWidth(dialog.findViewById<TextView>(R.id.tv_edge_style).measuredWidth)
                    .setMenuShadow(10f)
                    .setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.black
                        )
                    )
                    .setTextGravity(Gravity.CENTER)
                    .setTextTypeface(ResourcesCompat.getFont(this, R.font.montserrat)!!)
                    .setSelectedTextColor(Color.WHITE)
                    .setMenuColor(Color.WHITE)
                    .setSelectedMenuColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorPrimary
                        )
                    )
                    .setOnMenuItemClickListener { pos, item ->
                        subtitleStyleData?.textEdgeStyle = pos
                        edgeType = pos
                        edgeStyleTv.text = item.title
                        powerMenu?.dismiss()
                    }
                    .build()
                powerMenu.showAsDropDown(dialog.findViewById(R.id.tv_edge_style))

            }
            resetEdgeStyle.setOnClickListener {
                subtitleStyleData?.textEdgeStyle = 0
                edgeType = 0
                edgeStyleTv.text = "None"
            }
            // Seven families in TextTrackStyle's generic family order, so position 0 to 6 goes
            // straight into font. subtitleStyleData keeps it as a string; for example, Serif is
            // stored as "2".
            fontTv.setOnClickListener {
                var powerMenu: PowerMenu? = null
                powerMenu = PowerMenu.Builder(this)
                    .addItem(
                        PowerMenuItem(
                            "Sans serif",
                            false
                        )
                    ) // add an item.
                    .addItem(
                        PowerMenuItem(
                            "Monospaced Sans serif",
                            false
                        )
                    ) // add an item.
                    .addItem(
                        PowerMenuItem(
                            "Serif",
                            false
                        )
                    ) // add an item.
                    .addItem(
                        PowerMenuItem(
                            "Monospaced Serif",
                            false
                        )
                    ) // add an item.
                    .addItem(
                        PowerMenuItem(
                            "Casual",
                            false
                        )
                    ) // add an item.
                    .addItem(
                        PowerMenuItem(
                            "Cursive",
                            false
                        )
                    ) // add an item.
                    .addItem(
                        PowerMenuItem(
                            "Small Capitals",
                            false
                        )
                    ) // add an item.
                    .setAnimation(MenuAnimation.DROP_DOWN)
                    .setMenuRadius(10f)
                    .setWidth(fontTv.measuredWidth)
                    .setMenuShadow(10f)
                    .setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.black
                        )
                    )
                    .setTextGravity(Gravity.CENTER)
                    .setTextTypeface(ResourcesCompat.getFont(this, R.font.montserrat)!!)
                    .setSelectedTextColor(Color.WHITE)
                    .setMenuColor(Color.WHITE)
                    .setSelectedMenuColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorPrimary
                        )
                    )
                    .setOnMenuItemClickListener { pos, item ->
                        subtitleStyleData?.font = pos.toString()
                        font = pos
                        fontTv.text = item.title
                        powerMenu?.dismiss()
                    }
                    .build()
                powerMenu.showAsDropDown(fontTv)

            }
            // font = -1 makes textTrackStyle skip the family, and the empty string in
            // subtitleStyleData stands for no choice.
            resetFont.setOnClickListener {
                subtitleStyleData?.font = ""
                font = -1
                fontTv.text = "Default"
            }
            // Every progress change sends a style through the fontSize setter, including changes
            // made from code, and dragging sends one for each step.
            fontSizeSb?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    seekbarProgress.text = progress.toString()
                    subtitleStyleData?.fontSize = progress.toFloat()
                    fontSize = progress.toFloat()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
            resetFontSize.setOnClickListener {
                // Setting the progress to 15 already runs onProgressChanged, which writes 15 to
                // the label, subtitleStyleData and fontSize. The lines after repeat those values,
                // and the setter's equality check keeps a second style from being sent. If the bar
                // was already at 15, no callback fires and these lines do the work.
                fontSizeSb.progress = 15
                seekbarProgress.text = "15"
                subtitleStyleData?.fontSize = 15f
                fontSize = 15f
            }
            // Saves subtitleStyleData as JSON under "subtitle_data" in the preferences file named
            // by subtitle_setting_prefs; commit writes synchronously before the dialog closes.
            // Changes were already sent to the receiver as they were made, so closing the dialog
            // another way keeps them on the receiver and in subtitleStyleData but not in
            // preferences.
            dialog.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                Log.i("subtitle_data", Gson().toJson(subtitleStyleData))
                val sharedPref =
                    getSharedPreferences(
                        getString(R.string.subtitle_setting_prefs),
                        MODE_PRIVATE
                    )
                with(sharedPref.edit()) {
                    putString("subtitle_data", Gson().toJson(subtitleStyleData))
                    commit()
                }
                dialog.dismiss()
            }

            // Writes the defaults into subtitleStyleData without saving preferences, then closes
            // the dialog; the saved JSON changes only when OK is pressed in a later dialog.
            dialog.findViewById<TextView>(R.id.tv_reset).setOnClickListener {
                subtitleStyleData?.font = ""
                subtitleStyleData?.fontSize = 15f
                subtitleStyleData?.windowColor = "#00FFFFFF"
                subtitleStyleData?.textEdgeStyle = 0
                subtitleStyleData?.textColor = "#FFFFFFFF"
                subtitleStyleData?.textEdgeColor = "#00FFFFFF"
                subtitleStyleData?.backgroundColor = "#FF000000"

                selectedFont = ""
                // resetStyles puts the activity's fields back to the defaults and sends them.
                resetStyles()

                dialog.dismiss()
            }

            dialog.show()
        }
    }

    companion object {

        /**
         * Shared by all instances. It must be assigned before the stop-casting, quality or server
         * items are used, since reading an unassigned lateinit throws
         * UninitializedPropertyAccessException.
         */
        lateinit var manager: Manager

        /**
         * The receiver's style for the dialog's choices: colours as "#AARRGGBB", the edge type and
         * the generic font family as their menu positions (TextTrackStyle's constants), the size
         * relative to 15. With no font chosen (null or -1) the family stays as the caption
         * settings give it, since setFontGenericFamily takes 0..6 only.
         */
        fun textTrackStyle(context: Context, textColor: String, backgroundColor: String, edgeColor: String,
                           edgeType: Int, windowColor: String, fontSize: Float, font: Int?): TextTrackStyle {
            val update = TextTrackStyle.fromSystemSettings(context)
            update.foregroundColor = Color.parseColor(textColor)
            update.backgroundColor = Color.parseColor(backgroundColor)
            update.edgeColor = Color.parseColor(edgeColor)
            update.edgeType = edgeType
            update.windowColor = Color.parseColor(windowColor)
            // For example, a fontSize of 30 gives fontScale 2.0.
            update.fontScale = fontSize / 15
            if (font != null && font >= 0) update.fontGenericFamily = font
            return update
        }

        /**
         * The subtitle dialog's tab switch (SubtitleOptionClickListener), the same as the local
         * player's: the clicked header's pane shows, and its tab gets the string with the _u suffix.
         */
        fun onSubtitleOptionClick(subtitlesTv: TextView, subtitlesStyleTv: TextView, languageRv: RecyclerView,
                                  etSearch: EditText, styleCont: LinearLayout, view: View?) =
            PlayerView.handleClick(subtitlesTv, subtitlesStyleTv, languageRv, etSearch, styleCont, view)
    }

    /** The size chosen on the seek bar (FontSizeSeekBarListener); a new size pushes a style. */
    fun setFontSize(size: Int) {
        // Goes through the setter, so an unchanged size sends nothing; a size of 20 gives
        // fontScale 20 / 15, about 1.33.
        fontSize = size.toFloat()
    }

    override fun onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so the activity is not
        // destroyed and the session listener stays registered.
        this.moveTaskToBack(true)
    }

    override fun onPause() {
        Log.d("expanded_lifecycle", "on pause called")
        super.onPause()
    }

    override fun onStop() {
        Log.d("expanded_lifecycle", "on stop called")
        super.onStop()
    }

    override fun onDestroy() {
        // Matches the registration made in onCreateOptionsMenu.
        castContext?.sessionManager?.removeSessionManagerListener(this)
        super.onDestroy()
    }

    /**
     * These session callbacks only log the event under "sessionData"; none of them touches the
     * style fields or the dialog.
     */
    override fun onSessionStarted(session: Session, sessionId: String) {
        Log.d("sessionData", "======== onSessionStarted")
    }

    override fun onSessionEnded(session: Session, error: Int) {
        Log.d("sessionData", "======== onSessionEnded")
    }

    override fun onSessionEnding(session: Session) {
        Log.d("sessionData", "======== onSessionEnding")
    }

    override fun onSessionResumeFailed(session: Session, error: Int) {
        Log.d("sessionData", "======== onSessionResumeFailed")
    }

    override fun onSessionResumed(session: Session, wasSuspended: Boolean) {
        Log.d("sessionData", "======== onSessionResumed")
    }

    override fun onSessionResuming(session: Session, sessionId: String) {
        Log.d("sessionData", "======== onSessionResuming")
    }

    override fun onSessionStartFailed(session: Session, error: Int) {
        Log.d("sessionData", "======== onSessionStartFailed")
    }

    override fun onSessionStarting(session: Session) {
        Log.d("sessionData", "======== onSessionStarting")
    }

    override fun onSessionSuspended(session: Session, reason: Int) {
        Log.d("sessionData", "======== onSessionSuspended")
    }

    override fun skipNext() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.server_config_dialog)
        val window = dialog.getWindow()
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

    }

    override fun onClick() {

    }

}
