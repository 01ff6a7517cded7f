/*
 * Shows the details screen for one movie, episode or show and hosts a child PlayerView that plays
 * it. onCreateView reads the Content argument, attaches or reuses the player, and resets the
 * player's video data when the title has changed. It then calls setupUI, which fills the views
 * from the argument and either fetches the full details through DetailsViewModel or redraws from
 * the content already held. Loaded content goes to PlayerViewModel through setVideos. For shows it
 * also fills season and episode spinners, which selectEpisode keeps in step with
 * PlayerViewModel.currentIndex. The player's landscape callback moves the player view between the
 * scrolling layout and a full-screen root and switches the app bar, orientation and system bars;
 * the back button undoes this.
 */
package com.dorlezo.android.ui.screen.home.details

import android.app.Dialog
import android.app.UiModeManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.gson.Gson
import com.takusemba.multisnaprecyclerview.MultiSnapHelper
import com.takusemba.multisnaprecyclerview.SnapGravity
import com.dorlezo.android.R
import com.dorlezo.android.data.model.Quality
import com.dorlezo.android.data.model.api.Cast
import com.dorlezo.android.data.model.api.CommonContent
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Season
import com.dorlezo.android.data.model.api.Show
import com.dorlezo.android.data.model.api.getProgress.GetProgress
import com.dorlezo.android.data.model.api.watchHistory.create.CreateWatchHistory
import com.dorlezo.android.databinding.FragmentDetailsBinding
import com.dorlezo.android.ui.adapters.CastRowAdapter
import com.dorlezo.android.ui.adapters.SpinnerAdapter
import com.dorlezo.android.ui.screen.MainActivity
import com.dorlezo.android.ui.screen.home.UserViewModel
import com.dorlezo.android.ui.screen.home.player.LandscapeClick
import com.dorlezo.android.ui.screen.home.player.Manager
import com.dorlezo.android.ui.screen.home.player.PlayerView
import com.dorlezo.android.ui.screen.home.player.PlayerViewModel
import com.dorlezo.android.ui.screen.login.LoginViewModel
import com.dorlezo.android.utils.extensions.append
import com.dorlezo.android.utils.extensions.load
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.koin.androidx.viewmodel.ext.android.viewModel

class DetailsFragment : Fragment() {

    companion object {
        /**
         * Kept in the companion, so one flag is shared by every DetailsFragment instance in the
         * process. While a resume dialog from any instance is marked as showing,
         * showResumeConfirmationDialog opens no other.
         */
        private var isDialogShowing = false

        fun newInstance() = DetailsFragment()

        fun isDialogShowing(): Boolean {
            return isDialogShowing
        }

        fun setDialogShowing(value: Boolean) {
            isDialogShowing = value
        }
    }

    internal lateinit var binding: FragmentDetailsBinding
    /**
     * Set from the content argument in onCreateView and read throughout. It holds the item as
     * passed in, while content holds the fully loaded details.
     */
    internal lateinit var originalContent: Content
    /**
     * Starts from the play_trailer argument and is also set by the trailer button. playTrailer
     * opens the trailer only while this is true and then clears it, so the fetch-time call to
     * playTrailer honours the argument once.
     */
    private var shouldPlayTrailer: Boolean = false
    /**
     * Null until getDetailedContent loads it, and shouldFetchData treats null as the signal to
     * fetch. Because it is a field of the instance, it survives when only the view is recreated,
     * which lets onCreateView skip resetting the player.
     */
    internal var content: CommonContent? = null
    private val loginViewModel: LoginViewModel by viewModel()
    /**
     * Replaced from R.integer.horizontal_cells in setupUI before the cast and suggestion rows are
     * built. Their snap helpers, item widths, paging and arrow visibility all read it.
     */
    private var columns = 2
    internal val viewModel: DetailsViewModel by viewModel()
    internal val playerViewModel: PlayerViewModel by viewModel()
    private val userViewModel: UserViewModel by viewModel()
    private val listCast = ArrayList<Cast>()
    private lateinit var adapterCast: CastRowAdapter
    private val listSuggestions = ArrayList<Content>()
    private lateinit var adapterSuggestions: CastRowAdapter
    private val listSeasons = ArrayList<Season>()
    private lateinit var episodeSpinnerAdapter: SpinnerAdapter
    private val listEpisodes = ArrayList<Episode>()
    private var seasonClickListener: AdapterView.OnItemSelectedListener? = null
    private var episodeClickListener: AdapterView.OnItemSelectedListener? = null
    /**
     * These counters let the season listener ignore callbacks that no user pick caused. The season
     * counter must exceed 1 before listEpisodes is rebuilt, and selectEpisode sets both back to 0
     * before its own setSelection calls.
     */
    private var spinnerSeasonCheck = 0
    private var spinnerEpisodeCheck = 0
    /**
     * Tracks which layout is on screen. The player's landscape callback and the back handler flip
     * it, each time together with a call to landscape or portrait.
     */
    private var isPortrait = true
    /**
     * In onCreateView this is replaced by the PlayerView the child fragment manager restored, if
     * there is one, so this reference and the attached player agree.
     */
    var pFrag = PlayerView()

    /**
     * The activity's app bar height, measured in hideAppBar just before the bar is collapsed to 0
     * and written back by showAppBar.
     */
    private var appbarLayoutHeight = 0

    /**
     * The favourite and watch-later click listeners set these while a toggle runs. Nothing in this
     * class clears them, and a tap while one is true is ignored.
     */
    internal var isWatchLaterPostActive = false
    internal var isFavoritePostActive = false
    internal var createdWatchHistory: CreateWatchHistory? = null
    /**
     * Picks the id to record: a Movie gives its videoId, an Episode its own id, and a Show gives 0
     * because the as? Episode cast yields null for it. The writer runs under NonCancellable, so it
     * continues even if lifecycleScope is cancelled when the fragment is destroyed.
     */
    private fun createWatchHistory() {

        var id = 0

        if (originalContent is Movie) {
            id = (originalContent as Movie).videoId
        } else if (originalContent is Episode || originalContent is Show) {
            id = (originalContent as? Episode)?.id ?: 0
        }

        lifecycleScope.launch {
            withContext(NonCancellable) {
                WatchHistoryCreator(this@DetailsFragment, Ref.IntRef().apply { element = id }).run()
            }
        }
    }

    /**
     * The order here matters. The player must be known before its listener is set, and the
     * arguments must be read before the player bundle and the reset checks use them. setupUI runs
     * last because it fills views from originalContent and may start the fetch.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        /**
         * set default appbar expanded == show */
        try {
            (requireActivity() as MainActivity).appBar.setExpanded(true)
        } catch (e: Exception) {
            // A failure to reach the activity's app bar is only logged, and the rest of the setup
            // goes on.
            Log.e("appbar", "appbar exception")
        }



        // The static selections shared with the player are cleared, and PlayerView.selectedUri is
        // nulled, on every view creation before the player is wired up.
        Manager.selectedLang = ""
        Manager.selectedTrackId = ""

        PlayerView.selectedUri = null
        binding = FragmentDetailsBinding.inflate(inflater, container, false)
        // After a re-creation the child fragment manager holds the restored player, so that one is
        // driven instead of this instance's new, never added one.
        (childFragmentManager.findFragmentById(R.id.fragment_player) as? PlayerView)?.let { pFrag = it }

        /**
         * landscape click callback on Details Fragment*/
        pFrag.setListener(object : LandscapeClick {
            // Toggles between full-screen landscape and portrait. The flag is flipped after
            // landscape() runs but before portrait() runs.
            override fun onClick() {
                if (isPortrait) {
                    landscape()
                    isPortrait = false
                } else {
                    isPortrait = true
                    portrait()
                }
            }

            // Swaps the player for the skip prompt. The tvSkipYes and tvSkipNo listeners in
            // setupListeners swap them back.
            override fun skipNext() {
                binding.skipNextCont.visibility = VISIBLE
                binding.fragmentPlayer.visibility = GONE
            }
        })
        // Retrieve the content from the fragment arguments
        originalContent = arguments?.getSerializable("content") as Content
        // play_trailer is optional and defaults to false when missing. The content argument read
        // just above is required, because its cast to a non-null Content throws when the value is
        // absent.
        shouldPlayTrailer = arguments?.getBoolean("play_trailer", false) ?: false

        Log.d("detailed_data2",Gson().toJson(originalContent))


        // Tells the player what to load. A Movie sends its videoId, an Episode sends idShow rather
        // than its own id, and any other Content, such as a Show, leaves the bundle empty.
        val bundle = Bundle()
        if (originalContent is Movie) {
            bundle.putString("type", "movie")
            bundle.putInt("id", (originalContent as Movie).videoId)
        } else if (originalContent is Episode) {
            bundle.putString("type", "episode")
            bundle.putInt("id", (originalContent as Episode).idShow)
        }
        pFrag.arguments = bundle
        // The player is added only when the container is empty, so a restored player is not
        // doubled. commitAllowingStateLoss lets the add go through even after the activity has
        // saved its state.
        if (childFragmentManager.findFragmentById(R.id.fragment_player) == null
        ) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_player, pFrag)
            transaction.commitAllowingStateLoss()
        }


        /**
         * reset player view model videos data on a new entry or if ID not matched; details already
         * loaded by this fragment go back into the player */
        if (originalContent is CommonContent && (content == null || playerViewModel.id != (originalContent as CommonContent).id)
        ) {
            // Reached for a new fragment instance, where content is still null, or for a
            // CommonContent whose id differs from the player's. For example, if the same title
            // with id 7 is shown again after only the view was rebuilt, content is still set and
            // the player id is 7, so nothing is reset and the playback position is kept.
            playerViewModel.setVideos(content)
            PlayerView.startPosition = 0
        } else if (originalContent is Episode) {
            // Episodes are matched against idShow, the same id sent in the player bundle above.
            if (content == null || playerViewModel.id != (originalContent as Episode).idShow) {
                playerViewModel.setVideos(content)
                PlayerView.startPosition = 0
            }
        }

        // setupUI needs binding and originalContent, both set above. The back handler is tied to
        // viewLifecycleOwner and goes away with this view.
        setupUI()
        onBackPressHandler()

        return binding.root
    }

    override fun onResume() {
        // With startPosition at 0, the resume prompt is requested. Any other value pauses the
        // player at once; one second later playback is either restarted or left to the play
        // button, and restorePlayback is called in both cases.
        if (PlayerView.startPosition == 0L) {
            showResumeDialog()
        } else {
            try {
                // Any exception from reaching the player view here is swallowed.
                pFrag.binding.playerView.player?.pause()
            } catch (e: Exception) {
            }
            Handler(Looper.getMainLooper()).postDelayed({
                // The thumbnail is hidden only once playback has been started (in setupUI or
                // checkPremiumState), so in that case playWhenReady is posted false and then true.
                // A visible thumbnail leaves the start to the play button.
                if (binding.ivThumbnail.visibility != VISIBLE) {
                    playerViewModel.playWhenReady.postValue(false)
                    playerViewModel.playWhenReady.postValue(true)
                } else {
                    binding.btnPlay.visibility = VISIBLE
                }
                pFrag.restorePlayback()
            }, 1000)
        }
        super.onResume()
    }

    private fun showResumeDialog(episode: Episode? = null) {

        // Users who are not authenticated never get the resume prompt. selectEpisode passes the
        // chosen episode; the calls from onResume and getDetailedContent leave it null.
        if (!loginViewModel.isAuth) return

        try {
            lifecycleScope.launch {
                withContext(NonCancellable) {
                    // Runs under NonCancellable, so the checker, which receives this fragment and
                    // the episode, finishes even if lifecycleScope is cancelled.
                    ResumeProgressChecker(this@DetailsFragment, episode).run()
                }
            }
        } catch (e: java.lang.Exception) {
            // Failures that reach this catch are logged as an analytics event with both the
            // message and the localized message.
            Amplitude.getInstance()
                .logEvent("DETAIL_FRAGMENT_204 == message ==" + (e.message + " = localized message = " + e.localizedMessage))
            Log.i("progressData", e.toString())
        }

    }

    /**
     * Builds a borderless, full-width dialog that offers to resume from progress.progress, which
     * must be non-null because it is read with !! twice. The value is in milliseconds: it is
     * divided by 1000 for formatElapsedTime, so 754000 becomes 754 seconds and shows as 12:34. The
     * yes button passes the raw value to PlayerView.startPosition.
     */
    internal fun showResumeConfirmationDialog(progress: GetProgress) {


        val myDialog = Dialog(requireActivity())
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDialog.setContentView(R.layout.continue_watching_dialog)
        myDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        myDialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val title = myDialog.findViewById<TextView>(R.id.time_tv)
        val position = progress.progress!!.toLong() / 1000
        val formattedTime = DateUtils.formatElapsedTime(position)
        title.text = "Continue watching where you left ${formattedTime}?"
        // No starts from the beginning. Both buttons end with a click on the play button, so
        // playback still goes through checkPremiumState.
        myDialog.findViewById<TextView>(R.id.no).setOnClickListener {
            PlayerView.startPosition = 0
            pFrag.restorePlayback()
            binding.btnPlay.performClick()
            myDialog.dismiss()
            isDialogShowing = false
        }
        myDialog.findViewById<TextView>(R.id.yes).setOnClickListener {

            PlayerView.startPosition = progress.progress!!.toLong()
            // Uses the same thumbnail test as onResume: playback is started directly if it was
            // already running, otherwise the play button is revealed.
            if (binding.ivThumbnail.visibility != VISIBLE) {
                playerViewModel.playWhenReady.postValue(true)
            } else {
                binding.btnPlay.visibility = VISIBLE
            }
            pFrag.restorePlayback()
            binding.btnPlay.performClick()

            myDialog.dismiss()
            isDialogShowing = false

        }
        // Clears the shared flag however the dialog closes, not only through the two buttons.
        myDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                isDialogShowing = false
            }
        })
        // The dialog is built on every call but shown only when no resume dialog is marked open
        // anywhere, because the flag lives in the companion.
        if (!isDialogShowing) {
            myDialog.show()
            isDialogShowing = true
        }


    }


    /**
     * back button pressed callback
     */
    private fun onBackPressHandler() {
        activity?.let {
            // In landscape, the first back press returns to portrait and is consumed. In portrait,
            // the callback disables itself and then pops the back stack of the activity's nav
            // host.
            it.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (!isPortrait) {
                        portrait()
                        isPortrait = true
                    } else {
                        isEnabled = false
                        requireActivity().findNavController(R.id.nav_host_fragment).popBackStack()
                    }

                }
            })
        }

    }


    /**
     * landscape mode data show */
    fun landscape() {
        // The player controls get text labels only in landscape, and portrait() blanks them again.
        // The mute label shows the action a tap would perform, based on pFrag.isMute.
        pFrag.btnServer?.text = "SERVER"
        pFrag.btnQuality?.text = "QUALITY"
        pFrag.btnMute?.text = if (pFrag.isMute) "UNMUTE" else "MUTE"
        pFrag.textSubtitle?.text = "SUBTITLES"

        try {
            // The cast label appears only on devices that are not TVs and only when the cast state
            // is anything other than NO_DEVICES_AVAILABLE. Any exception, including one from
            // CastContext.getSharedInstance, leaves the label as it was.
            val uiModeManager: UiModeManager =
                requireActivity().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            val currentModeType = uiModeManager.currentModeType
            if (currentModeType != Configuration.UI_MODE_TYPE_TELEVISION) {
                val castContext = CastContext.getSharedInstance(requireContext())
                val state = castContext.castState
                if (state != CastState.NO_DEVICES_AVAILABLE) {
                    pFrag.tvCastBtn?.text = "CAST"
                } else {
                    pFrag.tvCastBtn?.text = ""
                }
            }
        } catch (e: Exception) {

        }

        // hideAppBar records the bar's measured height before collapsing it, so it runs first
        // while the bar is still laid out. The orientation, system bars and player layout change
        // after it.
        hideAppBar()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        enableFullScreen()
        hideAllViews()
    }


    /**
     * portrait mode data show */
    fun portrait() {
        // Blanks the landscape-only labels and restores the app bar. On devices that are not TVs
        // it also requests sensor portrait; on a TV the request is skipped, and any exception
        // while reading the UI mode is ignored.
        pFrag.btnServer?.text = ""
        pFrag.btnMute?.text = ""
        pFrag.btnQuality?.text = ""
        pFrag.textSubtitle?.text = ""
        pFrag.tvCastBtn?.text = ""

        showAppBar()
        try {
            val uiModeManager: UiModeManager =
                requireActivity().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            val currentModeType = uiModeManager.currentModeType
            if (currentModeType != Configuration.UI_MODE_TYPE_TELEVISION) {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
        } catch (e: Exception) {
        }
        disableFullScreen()
        showAllViews()

    }

    /**
     * enable full screen mode */
    private fun enableFullScreen() {

        // On API 30 and up, the system bars are hidden through WindowInsetsController, reappear
        // briefly on a swipe, and the window draws behind them. Older versions use the immersive
        // system UI flags instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            requireActivity().window.insetsController?.let { insetsController ->
                insetsController.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                insetsController.hide(WindowInsets.Type.systemBars())
                requireActivity().window.setDecorFitsSystemWindows(false)
            }
        } else {
            requireActivity().window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }


    }


    /**
     * disable full screen mode */
    private fun disableFullScreen() {
        // Shows the system, navigation and status bars, then ends with
        // setDecorFitsSystemWindows(true) so content is laid out inside the bars again. Before API
        // 30, the hide flags are dropped but the layout flags stay, so the bars return while
        // content keeps its full-screen layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            requireActivity().window.setDecorFitsSystemWindows(false)
            requireActivity().window.insetsController?.show(WindowInsets.Type.systemBars())
            requireActivity().window.insetsController?.show(WindowInsets.Type.navigationBars())
            requireActivity().window.insetsController?.show(WindowInsets.Type.statusBars())
            requireActivity().window.setDecorFitsSystemWindows(true)
        } else {
            requireActivity().window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }

    /**
     * hide all view ,show expended video */
    private fun hideAllViews() {

        (binding.fragmentPlayer.parent as ViewGroup).removeView(binding.fragmentPlayer)
        // The player view has just been detached, since a view can have only one parent. Here it
        // is sized to MATCH_PARENT and added to topRoot, and the scroll view is hidden.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        binding.fragmentPlayer.layoutParams = params
        binding.topRoot.addView(binding.fragmentPlayer )
        binding.scrollView.visibility =GONE
    }

    /**
     * show all view ,show portrait  video */
    private fun showAllViews() {
        // Moves the player back into the constraint layout with 0 by 0 params so the ConstraintSet
        // sizes it. Its width spans the parent from start to end, and h,4:3 derives the height
        // from the width, so a player 1080 px wide is 810 px tall and pinned to the top.
        binding.scrollView.visibility =View.VISIBLE
        (binding.fragmentPlayer.parent as ViewGroup).removeView(binding.fragmentPlayer)
        binding.scrollView.visibility =View.VISIBLE
        val params = LinearLayout.LayoutParams(0, 0)
        binding.fragmentPlayer.layoutParams = params
        binding.parent.addView(binding.fragmentPlayer)
        val mConstraintSet = ConstraintSet()
        mConstraintSet.clone(binding.parent)
        mConstraintSet.setDimensionRatio(R.id.fragment_player, "h,4:3");
        mConstraintSet.connect(R.id.fragment_player,  ConstraintSet.END, R.id.parent,  ConstraintSet.END, 0);
        mConstraintSet.connect(R.id.fragment_player,  ConstraintSet.START, R.id.parent, ConstraintSet.START, 0);
        mConstraintSet.connect(R.id.fragment_player,  ConstraintSet.TOP, R.id.parent,  ConstraintSet.TOP, 0);
        mConstraintSet.applyTo(binding.parent);
        // The quality button is made visible again each time the portrait layout is restored.
        pFrag.btnQuality?.visibility = View.VISIBLE
    }


    /**
     * hide appbar ,show expended video */
    private fun hideAppBar() {

        (requireActivity() as MainActivity).binding.let {
            // The cast to MainActivity throws for any other activity.
            this.appbarLayoutHeight = it.toolbarLayout.appBar.measuredHeight
            val params =
                it.toolbarLayout.appBar.layoutParams as CoordinatorLayout.LayoutParams
            params.height = 0
            it.toolbarLayout.appBar.layoutParams = params
        }
    }

    /**
     * show appbar back ,show  portrait  video */
    private fun showAppBar() {
        // Skipped once the fragment is detached, and the as? cast skips it for any other activity.
        // The height used is whatever hideAppBar last recorded, or 0 if hideAppBar never ran.
        if (isAdded) {
            (requireActivity() as? MainActivity)?.binding?.let {
                val params =
                    it.toolbarLayout.appBar.layoutParams as CoordinatorLayout.LayoutParams
                params.height = appbarLayoutHeight
                it.toolbarLayout.appBar.layoutParams = params
            }
        }
    }

    /**
     * columns must be read before setupCast and setupSuggestions run, because both build their
     * snap helpers and item sizing from it.
     */
    private fun setupUI() {

        columns = resources.getInteger(R.integer.horizontal_cells)
        binding.errorView.tvError.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.white
            )
        )
        // If PlayerViewModel already wants to play, the thumbnail and play button start hidden.
        // Otherwise both are shown and playback waits for the button.
        if (playerViewModel.playWhenReady.value == true) {
            binding.ivThumbnail.visibility = GONE
            binding.btnPlay.visibility = GONE
        } else {
            binding.ivThumbnail.visibility = VISIBLE
            binding.btnPlay.visibility = VISIBLE
        }
        setupListeners()
        setupCast()
        setupSuggestions()

        //Ui setup
        setContentData(originalContent)

        // The argument's own fields are shown right away, before any fetch. Common or movie
        // details are drawn from the argument only if it already has one of those types, and
        // shouldFetchData then loads or redraws the full content.
        if (originalContent is CommonContent) {
            setCommonContent(originalContent as CommonContent)
        }
        if (originalContent is Movie) {
            setMovieData(originalContent as Movie)
        }

        shouldFetchData()


        /**
         * check if device supports leanback to get/set focusable property */
        if (requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            // On leanback devices, the player's buttons and the play button are made focusable so
            // the D-pad can reach them. The ?. calls skip any button the player has not created
            // yet.
            pFrag.btnServer?.isFocusable = true
            pFrag.btnQuality?.isFocusable = true
            pFrag.btnMute?.isFocusable = true
            pFrag.btnSubtitleLanguage?.isFocusable = true
            pFrag.btnFullScreen?.isFocusable = true
            binding.btnPlay.isFocusable = true

        } else {
            // On other devices they are made unfocusable, and the full-screen button also loses
            // focus in touch mode.
            pFrag.btnServer?.isFocusable = false
            pFrag.btnQuality?.isFocusable = false
            pFrag.btnMute?.isFocusable = false
            pFrag.btnSubtitleLanguage?.isFocusable = false
            pFrag.btnFullScreen?.isFocusable = false
            pFrag.btnFullScreen?.isFocusableInTouchMode = false

            binding.btnPlay.isFocusable = false
        }
    }

    private fun setupListeners() {

        //skip next Appears when video ends
        binding.tvSkipYes.setOnClickListener {// Skip to the next episode
            binding.skipNextCont.visibility = GONE
            binding.fragmentPlayer.visibility = VISIBLE
            pFrag.skipNextEvent()
        }

        binding.tvSkipNo.setOnClickListener {// Dismiss the skip prompt and keep the player
            binding.skipNextCont.visibility = GONE
            binding.fragmentPlayer.visibility = VISIBLE
        }

        // Retry goes through shouldFetchData, which fetches again only while content is still
        // null.
        binding.errorView.btnRetry.setOnClickListener {
            shouldFetchData()
        }

        // Play never starts the player directly; it always goes through the premium check.
        binding.btnPlay.setOnClickListener {
            checkPremiumState()
        }

        binding.btnFavourite.setOnClickListener {

            // The flag blocks repeated taps while a toggle runs, and a progress indicator takes
            // the place of the blanked label.
            if (isFavoritePostActive) return@setOnClickListener
            isFavoritePostActive = true
            binding.btnFavourite.text = ""
            binding.favouriteProgress.visibility = VISIBLE
            lifecycleScope.launch {
                FavoriteToggler(this@DetailsFragment).run()
            }
        }

        binding.btnLater.setOnClickListener {

            // Uses the same single-request guard as favourites, with its own flag and progress
            // view.
            if (isWatchLaterPostActive) return@setOnClickListener
            isWatchLaterPostActive = true
            binding.btnLater.text = ""
            binding.watchLaterProgress.visibility = VISIBLE
            lifecycleScope.launch {
                WatchLaterToggler(this@DetailsFragment).run()
            }
        }


        // Marks the trailer as requested, so playTrailer navigates instead of only updating the
        // button's visibility.
        binding.btnTrailer.setOnClickListener {
            shouldPlayTrailer = true
            playTrailer()
        }

        // Every change of the player's current index, including those posted from the spinners,
        // re-syncs the season and episode spinners. Observing with viewLifecycleOwner stops this
        // when the view is destroyed.
        playerViewModel.currentIndex.observe(this.viewLifecycleOwner) {
            selectEpisode()
        }
    }


    /**
     * Takes the YouTube URL from the argument if it has one, otherwise from the loaded content,
     * and hides the trailer button when neither has one. For example, a Movie argument without a
     * URL hides the button before the fetch, and the call after the fetch shows it if the loaded
     * content has a URL.
     */
    private fun playTrailer() {
        var url = (originalContent as? CommonContent)?.youTubeUrl
        if (url.isNullOrEmpty()) {
            url = if (content?.youTubeUrl.isNullOrEmpty()) "" else content?.youTubeUrl
        }
        if (url.isNullOrEmpty()) {
            binding.btnTrailer.visibility = GONE
        } else {
            binding.btnTrailer.visibility = VISIBLE
            if (!shouldPlayTrailer) return
            shouldPlayTrailer = false

            // Single-top stops a second navigation to the trailer dialog from stacking another
            // copy on top.
            val navOptions = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .build()

            val bundle = bundleOf("url" to url)

            // Open trailer dialog
            val navController =
                Navigation.findNavController(binding.root)
            navController.navigate(R.id.trailerDialogFragment, bundle, navOptions)
        }
    }

    /**
     * The labels follow the loaded content; while content is null, both buttons show their add
     * labels.
     */
    internal fun refreshFavorite() {
        if (content?.isFavorite == true) {
            binding.btnFavourite.setText(R.string.remove_favorite)
        } else {
            binding.btnFavourite.setText(R.string.add_to_favourites)
        }
    }

    internal fun refreshWatchLater() {
        if (content?.isWatching == true) {
            binding.btnLater.setText(R.string.dont_watch_later)
        } else {
            binding.btnLater.setText(R.string.watch_later)
        }
    }

    /**
     * The item width divides the row width by columns, after subtracting one margin pair for each
     * of columns + 1 gaps. With width 1000, columns 4 and 8 px margins on each side, each item is
     * (1000 - 5 * 16) / 4 = 230 px. Setting the width inside checkLayoutParams and returning true
     * applies this size to every item.
     */
    private fun setupCast() {
        val snapHelper = MultiSnapHelper(SnapGravity.START, columns)
        snapHelper.attachToRecyclerView(binding.lrCast.recyclerView)

        // Setup titles
        binding.lrCast.tvHeader.visibility = GONE
        binding.lrCast.ivIcon.visibility = GONE
        // Setup list
        binding.lrCast.recyclerView.layoutManager =
            object : LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false) {
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                    // Size each item so that `columns` items fit across the row
                    lp.width =
                        (width - ((columns + 1) * (lp.marginEnd + lp.marginStart))) / columns
                    return true
                }
            }
        adapterCast = CastRowAdapter(listCast, Glide.with(this))
        binding.lrCast.recyclerView.adapter = adapterCast
        binding.lrCast.btnPrevious.setOnClickListener {
            // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible, and
            // the index > 0 test skips that case too. For example, index 6 with columns 4 scrolls
            // to 2.
            val index = (binding.lrCast.recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            // Pages back by one row of `columns` items, stopping at the first item.
            if (index > 0) binding.lrCast.recyclerView.smoothScrollToPosition(
                maxOf(index - columns, 0)
            )
        }
        // Pages forward from the last fully visible item by columns. For example, last visible
        // index 3 with columns 4 scrolls toward 7.
        binding.lrCast.btnNext.setOnClickListener {
            val index = (binding.lrCast.recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
            if (index < adapterCast.itemCount) binding.lrCast.recyclerView.smoothScrollToPosition(
                index + columns
            )
        }
    }

    /**
     * Uses the same sizing and paging as the cast row, bound to listSuggestions, with a visible
     * header and a gray background.
     */
    private fun setupSuggestions() {
        val snapHelper = MultiSnapHelper(SnapGravity.START, columns)
        snapHelper.attachToRecyclerView(binding.lrSuggestions.recyclerView)
        // Setup titles
        binding.lrSuggestions.root.setBackgroundResource(R.color.gray_background)
        binding.lrSuggestions.tvHeader.visibility = VISIBLE
        binding.lrSuggestions.ivIcon.visibility = GONE
        binding.lrSuggestions.tvHeader.text = getString(R.string.suggestions_title)
        // Setup list
        binding.lrSuggestions.recyclerView.layoutManager =
            object : LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false) {
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                    // Size each item so that `columns` items fit across the row
                    lp.width =
                        (width - ((columns + 1) * (lp.marginEnd + lp.marginStart))) / columns
                    return true
                }
            }
        adapterSuggestions = CastRowAdapter(listSuggestions, Glide.with(this))
        binding.lrSuggestions.recyclerView.adapter = adapterSuggestions
        binding.lrSuggestions.btnPrevious.setOnClickListener {
            val index = (binding.lrSuggestions.recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            if (index > 0) binding.lrSuggestions.recyclerView.smoothScrollToPosition(
                maxOf(index - columns, 0)
            )
        }
        binding.lrSuggestions.btnNext.setOnClickListener {
            val index = (binding.lrSuggestions.recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
            if (index < adapterSuggestions.itemCount) binding.lrSuggestions.recyclerView.smoothScrollToPosition(
                index + columns
            )
        }
    }

    /**
     * Resets the spinners and quality badge to hidden; setMovieData and setSeasonsAndEpisodes show
     * them again for movies and shows. The title is cleared before appending, so repeated calls
     * don't pile up text: it becomes the bold title, then a space and the year string.
     */
    private fun setContentData(item: Content) {
        binding.spinnerSeason.visibility = GONE
        binding.spinnerEpisode.visibility = GONE
        binding.tvQuality.visibility = GONE
        binding.tvTitle.text = ""
        binding.tvTitle.append(item.title, bold = true)
        binding.tvTitle.append(" " + item.getYearString())
        binding.tvDescription.text = item.description
        binding.tvRating.text = item.rating
        binding.tvDuration.text = item.duration.toString()
    }

    /**
     * Called by setupUI with the argument and by refreshUI with the loaded content, so each list
     * it has data for is cleared and refilled on every call.
     */
    private fun setCommonContent(item: CommonContent) {

        refreshFavorite()
        refreshWatchLater()
        binding.tvGenre.text = item.getGenresList(true)

        if (item.cast.isNotEmpty()) {
            binding.llCast.visibility = VISIBLE
            // Look for director
            binding.tvDirectorCast.visibility = GONE
            listCast.clear()
            // A director or creator fills the single credit line instead of joining the row. When
            // several match, the last one in the list wins, because each one overwrites the text.
            for (person in item.cast) {
                if (person.isDirector) {
                    binding.tvDirectorCast.visibility = VISIBLE
                    binding.tvDirectorCast.text = "Director: "
                    binding.tvDirectorCast.append(person.name, R.color.blue)
                } else if (person.isCreator) {
                    binding.tvDirectorCast.visibility = VISIBLE
                    binding.tvDirectorCast.text = "Creator: "
                    binding.tvDirectorCast.append(person.name, R.color.blue)
                } else {
                    listCast.add(person)
                }
            }
            // Show the cast row only when there are remaining cast members
            if (listCast.isNotEmpty()) {
                binding.lrCast.root.visibility = VISIBLE
                adapterCast.notifyDataSetChanged()
            } else {
                binding.lrCast.root.visibility = GONE
            }
            // Hide/Show arrows as needed
            if (listCast.size <= columns) {
                // The arrows appear only when the row holds more items than fit at once. With
                // columns 4, three cast members hide them and five show them.
                binding.lrCast.btnPrevious.visibility = GONE
                binding.lrCast.btnNext.visibility = GONE
            } else {
                binding.lrCast.btnPrevious.visibility = VISIBLE
                binding.lrCast.btnNext.visibility = VISIBLE
            }
        } else {
            binding.llCast.visibility = GONE
        }

        if (item.suggestions.isNotEmpty()) {
            binding.lrSuggestions.root.visibility = VISIBLE
            listSuggestions.clear()
            listSuggestions.addAll(item.suggestions)
            // Uses the same arrow rule as the cast row. The adapter is notified after both the
            // list and the arrows are updated.
            if (listSuggestions.size <= columns) {
                binding.lrSuggestions.btnPrevious.visibility = GONE
                binding.lrSuggestions.btnNext.visibility = GONE
            } else {
                binding.lrSuggestions.btnPrevious.visibility = VISIBLE
                binding.lrSuggestions.btnNext.visibility = VISIBLE
            }
            adapterSuggestions.notifyDataSetChanged()
        } else {
            binding.lrSuggestions.root.visibility = GONE
        }
    }

    private fun setMovieData(item: Movie) {
        binding.tvQuality.visibility = VISIBLE
        // FHD and HD get the accent tint; every other quality uses the primary color.
        binding.tvQuality.text = item.quality.toString()
        val color: ColorStateList? = when (item.quality) {
            Quality.FHD, Quality.HD -> ContextCompat.getColorStateList(
                binding.root.context,
                R.color.colorAccent
            )
            else -> ContextCompat.getColorStateList(binding.root.context, R.color.colorPrimary)
        }
        binding.tvQuality.backgroundTintList = (color)
    }

    private fun setSeasonsAndEpisodes(item: Show) {
        // Runs only once per view: a season spinner with a listener is already wired. It does
        // nothing when the show has no episodes or seasons.
        if (item.episodes.isNullOrEmpty() || item.seasons.isNullOrEmpty() || binding.spinnerSeason.onItemSelectedListener != null) {
            return
        }
        binding.spinnerSeason.visibility = VISIBLE
        binding.spinnerEpisode.visibility = VISIBLE

        //spinnerEpisode
        episodeSpinnerAdapter = SpinnerAdapter(requireContext(), listEpisodes)
        // The episode adapter wraps listEpisodes itself, so later clear and addAll calls followed
        // by notifyDataSetChanged change what the spinner shows.
        val json = Gson().toJson(listEpisodes)
        Log.i("episodes_case", json)
        binding.spinnerEpisode.adapter = episodeSpinnerAdapter

        //Episode clickListener
        episodeClickListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Maps the picked row back to its position in the show's full episode list, which
                // is the index PlayerViewModel uses. Posting a new index sends control through the
                // currentIndex observer to selectEpisode. indexOf relies on Episode equality, and
                // episodeIndex is null only when content is not a Show.
                val episodeIndex = (content as? Show)?.episodes?.indexOf(listEpisodes[position])
                if (episodeIndex != null) {
                    if (episodeIndex != playerViewModel.currentIndex.value) {
                        playerViewModel.currentIndex.postValue(episodeIndex)
                        playerViewModel.currentIndex.postValue(episodeIndex)
                        Log.i("episodeData", "${episodeIndex}===" + playerViewModel.currentIndex)
                    }
                }
                // Choosing an episode either reveals the play button, while the thumbnail is still
                // up, or starts playback directly.
                if (binding.ivThumbnail.visibility == VISIBLE) {
                    binding.btnPlay.visibility = VISIBLE
                } else
                    playerViewModel.playWhenReady.postValue(true)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // Identify series, seasons and episodes
        listSeasons.clear()
        // listSeasons feeds the season spinner and also selectEpisode's lookups by season id.
        listSeasons.addAll(item.seasons)
        //Season adapter
        val seasonAdapter = SpinnerAdapter(requireContext(), listSeasons)
        binding.spinnerSeason.adapter = seasonAdapter
        // Prepare season spinner
        val index = playerViewModel.currentIndex.value ?: -1
        (content as? Show)?.sortEpisodes()
        // If content is a show and the player index is -1, pick the starting episode
        if (index == -1 && content is Show) {
            // When there is no current index yet, the player starts at the argument episode's
            // position in the sorted list, or at 0 for any other content. For example, an Episode
            // argument with id 42 that sorts into position 3 posts 3; if no episode has id 42,
            // indexOfFirst gives -1.
            playerViewModel.currentIndex.postValue(
                if (originalContent is Episode) {
                    (content as Show).episodes.indexOfFirst { episode ->
                        episode.id == (originalContent as Episode).id
                    }
                } else {
                    0
                }
            )
        }


        seasonClickListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The first selection callback, which a Spinner fires on its own after its adapter
                // is set, only raises the counter to 1 and is ignored. Later picks rebuild
                // listEpisodes from getEpisodesOfSeason for the chosen season.
                spinnerSeasonCheck++
                if (spinnerSeasonCheck > 1) {
                    // Get episodes from season
                    listEpisodes.clear()
                    val season = seasonAdapter.getItem(position) as Season
                    listEpisodes.addAll(item.getEpisodesOfSeason(season.id))
                    val json = Gson().toJson(listEpisodes)

                    Log.i("episodes_case", "on season selected == $json")
                    episodeSpinnerAdapter.notifyDataSetChanged()
                    // The episode selection is reset to the first row only from the second rebuild
                    // on; the first rebuild keeps whatever position the spinner holds.
                    spinnerEpisodeCheck++
                    if (spinnerEpisodeCheck > 1) {
                        binding.spinnerEpisode.setSelection(0)
                    }

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        // Both listeners are attached last, after the adapters, so no callback reaches them before
        // both spinners have their data.
        binding.spinnerSeason.onItemSelectedListener = seasonClickListener
        binding.spinnerEpisode.onItemSelectedListener = episodeClickListener
    }

    /**
     * Keeps the spinners in step with PlayerViewModel.currentIndex and is called by the
     * currentIndex observer. It uses the indexed episode of the sorted list when the index is in
     * range, otherwise the argument if it is an Episode. It returns early when neither exists, or
     * when the season spinner has no selection yet, as happens before setSeasonsAndEpisodes has
     * set its adapter.
     */
    private fun selectEpisode() {
        Log.i("[DetailsFragment]", "selectEpisode")

        if (content == null || content !is Show) {
            Log.i("[DetailsFragment]", "return")
            return
        }
        // Get episode by the player view current index
        val index = playerViewModel.currentIndex.value ?: -1
        (content as? Show)?.sortEpisodes()
        // Fall back to the original content's episode when the index is unusable
        val currentEpisode = if (index != -1 && (content as? Show)?.episodes != null && index < (content as? Show)?.episodes?.size!!)
            (content as? Show)?.episodes?.get(index) else
            if (originalContent is Episode
            ) originalContent.takeIf { it is Episode } as Episode
        else null
        if (currentEpisode == null) {
            Log.i("[DetailsFragment]", "episode is null")
            return
        }

        if (binding.spinnerSeason.selectedItem == null) {
            Log.i("[DetailsFragment]", "episode is null")
            return
        }
        // Update season
        if (currentEpisode.season > 0 && (binding.spinnerSeason.selectedItem as Season).id != currentEpisode.season) {
            // Select season
            spinnerSeasonCheck = 0
            // The counter is zeroed first, so the callback from this programmatic selection only
            // reaches 1 and does not rebuild listEpisodes; the rebuild happens just below instead.
            binding.spinnerSeason.setSelection(listSeasons.indexOfFirst { it.id == currentEpisode.season })
        }
        // Update episode
        if (currentEpisode.episode > 0) {
            spinnerEpisodeCheck = 0
            listEpisodes.clear()
            // first throws if no entry in listSeasons has the episode's season id, so every
            // episode's season must be present in the show's seasons.
            listEpisodes.addAll(listSeasons.first { it.id == currentEpisode.season }.episodes)
            val json = Gson().toJson(listEpisodes)

            Log.i("episodes_case", "select episode == $json")
            episodeSpinnerAdapter.notifyDataSetChanged()
            // Select episode
            val position = listEpisodes.indexOfFirst { it.episode == currentEpisode.episode }
            binding.spinnerEpisode.setSelection(position)
            showResumeDialog(listEpisodes[position])
        }
    }

    /**
     * The first call fetches. getDetailedContent calls this again after a successful load, and
     * since content is now set, that call goes to refreshUI.
     */
    private fun shouldFetchData() {
        if (content == null) {
            getDetailedContent()
        } else {
            refreshUI()
        }
    }

    /**
     * Shows the loading state, then loads the details in lifecycleScope. A null result, or any
     * exception in the block, including one from setVideos or playTrailer, lands in the catch. The
     * catch logs an analytics event and shows the error view with its retry button.
     */
    private fun getDetailedContent() {
        show(false, true)

        lifecycleScope.launch {
            // Skips the fetch if the fragment has no context by the time the coroutine starts.
            if (context == null) return@launch
            try {
                content = viewModel.getDetailedContent(this@DetailsFragment.originalContent)
                if (content == null) throw Exception("Content not loaded")

                // Hand the loaded content to the player
                playerViewModel.setVideos(content)

                Log.i("detailData", "content  ${Gson().toJson(content)}")
                Log.i("detailData", "original content  ${Gson().toJson(originalContent)}")

                // Episodes and shows request the resume prompt once their details are loaded;
                // movies are prompted from onResume only.
                if(originalContent is Episode  || originalContent is Show){
                 showResumeDialog()
                }
                // Runs before shouldFetchData, so the trailer button reflects the loaded URL and a
                // play_trailer request opens once.
                playTrailer()

                shouldFetchData()
            } catch (e: Exception) {
                Amplitude.getInstance()
                    .logEvent("DETAIL_FRAGMENT_918 == message ==" + (e.message + " = localized message = " + e.localizedMessage))
                Log.v("DetailsFragment", "Error " + e.message)
                show(true, false)
            }
        }
    }

    /**
     * Redraws from the loaded content: the hero image, favourites and cast, then either the
     * movie's streams or the show's spinners.
     */
    private fun refreshUI() {
        show(error = false, progress = false)
        content?.let {
            binding.ivThumbnail.load(it.heroImage, requireContext())
            setCommonContent(it)
            if (it is Movie) {
                // The stream metadata takes its title from the argument and its subtitle from the
                // toString output of the subtitle list; viewModel.setStreams receives the streams,
                // the subtitles and this metadata.
                val metaData = MediaMetadata.Builder().setTitle(originalContent.title)
                    .setSubtitle(it.subtitles.toString()).build()
                viewModel.setStreams(it.streams, it.subtitles, metaData)
                // Makes the same playback decision as onResume: restart if playback was already
                // running, otherwise offer the play button.
                if (binding.ivThumbnail.visibility != VISIBLE) {
                    playerViewModel.playWhenReady.postValue(false)
                    playerViewModel.playWhenReady.postValue(true)
                } else
                    binding.btnPlay.visibility = VISIBLE


            } else if (it is Show) setSeasonsAndEpisodes(it)
        }
    }

    /**
     * error and progress choose which parts of the shared error container show. Both false hides
     * the container and the loading text; show(false, true) shows the spinner and loading text;
     * show(true, false) shows the error text and the retry button. Any visible state also hides
     * the play button, which this method never shows again.
     */
    private fun show(error: Boolean = false, progress: Boolean = false) {
        if (!error && !progress) {
            binding.errorView.root.visibility = GONE
            binding.tvLoading.visibility = GONE
        } else {
            binding.errorView.root.visibility = VISIBLE
            binding.btnPlay.visibility = GONE
            binding.errorView.progressBar.visibility = if (progress) VISIBLE else GONE
            binding.tvLoading.visibility = if (progress) VISIBLE else GONE
            binding.errorView.tvError.visibility = if (error) VISIBLE else GONE
            binding.errorView.btnRetry.visibility = if (error) VISIBLE else GONE
        }
    }

    private fun isEpisodeReadyToPlay(): Boolean {
        if (listEpisodes.isEmpty()) {
            return false
        }
        val episode = binding.spinnerEpisode.selectedItem as? Episode
        return (episode != null && episode.hasValidStream())
    }

    /**
     * Asks UserViewModel whether premium is active; an exception is logged and counts as inactive.
     * If active, the thumbnail and play button are hidden and playWhenReady is posted true, and
     * the hidden thumbnail is what onResume and the resume dialog later read as playback having
     * started. Otherwise PremiumExpiredDialog is shown on the main dispatcher.
     */
    private fun checkPremiumState() {
        lifecycleScope.launch {
            if (context == null) return@launch
            // This local name shadows Fragment.context and refers to the fragment itself, which
            // supplies the view model and the dialog.
            val context = this@DetailsFragment
            val active = try {
                context.userViewModel.isPremiumActive()
            } catch (e: Exception) {
                Amplitude.getInstance()
                    .logEvent("DETAIL_FRAGMENT_1011 == message ==" + (e.message + " = localized message = " + e.localizedMessage))
                Log.v("[PremiumStatus]", "Error " + e.message)
                false
            }
            Log.v("[PremiumStatus]", "Active: $active}")
            if (active) {
                binding.btnPlay.visibility = GONE
                binding.ivThumbnail.visibility = GONE
                playerViewModel.playWhenReady.postValue(true)
            } else {
                withContext(Dispatchers.Main) {
                    PremiumExpiredDialog(context).show()
                }
            }
        }
    }
}
