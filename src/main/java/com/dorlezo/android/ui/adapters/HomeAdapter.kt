/*
 * Shows the paged home feed as carousel, grid and horizontal list sections, and picks a holder by
 * each item's type. All carousel holders share one handler and one advance runnable. A bind
 * rebuilds the runnable, attaching a carousel posts it, it reposts itself every interval, and
 * detaching any carousel clears the whole handler queue. List rows call back into this adapter for
 * a "show all" listener that opens the results screen with the section title and a URL under the
 * backend base path. The context field is set in onCreateViewHolder and must be set before
 * isTVDevice runs.
 */
package com.dorlezo.android.ui.adapters

import android.app.Activity
import android.content.Context
import android.content.pm.FeatureInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.amplitude.api.Amplitude
import com.bumptech.glide.RequestManager
import com.google.android.material.button.MaterialButton
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.HomeItem
import com.dorlezo.android.databinding.ItemHomeCarouselBinding
import com.dorlezo.android.databinding.ItemHomeGridBinding
import com.dorlezo.android.databinding.ItemHomeListBinding
import com.dorlezo.android.ui.viewholders.ListViewHolder
import com.dorlezo.android.utils.extensions.load
import com.dorlezo.android.utils.extensions.smoothSnapToPosition

class HomeAdapter constructor(
    val glide: RequestManager,
    val columns: Int,
    val rvHome: RecyclerView
) :
    PagingDataAdapter<HomeItem, RecyclerView.ViewHolder>(HomeItemComparator),
    ListViewHolder.ListRowInterface {

    /**
     * Every onCreateViewHolder call sets this from the parent. isTVDevice reads it, so calling
     * that method before any holder is created throws.
     */
    lateinit var context: Context

    companion object {

        private val HomeItemComparator = object : DiffUtil.ItemCallback<HomeItem>() {
            // Sections are matched by title alone, so two sections with the same title count as
            // one item for diffing and animations.
            override fun areItemsTheSame(oldItem: HomeItem, newItem: HomeItem) =
                oldItem.title == newItem.title

            override fun areContentsTheSame(oldItem: HomeItem, newItem: HomeItem) =
                oldItem == newItem
        }

        /**
         * Milliseconds between automatic carousel advances, and also the wait before the first
         * advance after attach.
         */
        private const val UPDATE_INTERVAL = 4000L
    }

    private val carouselHandler = Handler(Looper.getMainLooper())
    /**
     * Shared by every carousel holder and reassigned on each carousel bind. Using it before any
     * bind throws UninitializedPropertyAccessException, which the attach handler catches and logs.
     */
    private lateinit var carouselAdvanceRunnable: Runnable

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return when (viewType) {
            HomeItem.VIEW_TYPE_CAROUSEL -> {
                Log.i("home_recycler_test", "carousel")
                val binding = ItemHomeCarouselBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val snapHelper = PagerSnapHelper()
                snapHelper.attachToRecyclerView(binding.recyclerView)
                CarouselViewHolder(binding)
            }
            HomeItem.VIEW_TYPE_GRID -> {
                Log.i("home_recycler_test", "grid")
                val binding = ItemHomeGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                GridViewHolder(binding)
            }
            else -> {
                Log.i("home_recycler_test", "normal")
                val binding = ItemHomeListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // On TV devices the list holder gets 4.5f instead of 2.5f. The check queries the
                // package manager each time a list holder is created.
                if (isTVDevice()) {
                    ListViewHolder(binding, glide, 4.5f, this)
                } else {
                    ListViewHolder(binding, glide, 2.5f, this)
                }
            }
        }
    }

    /**
     * Reports a TV when the device declares leanback support or lists the television feature among
     * its available system features; either one is enough.
     */
    fun isTVDevice() :Boolean{
        val packageManager = context.packageManager
        val hasLeanBack = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)

        var isTV = false
        for (feature: FeatureInfo in packageManager.systemAvailableFeatures) {
            if (PackageManager.FEATURE_TELEVISION == feature.name) {
                isTV = true
                break
            }
        }
        return hasLeanBack || isTV
    }

    override fun getItemViewType(position: Int): Int = getItem(position)!!.type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item, such as a paging placeholder, leaves the holder unbound. The cast in each
        // branch relies on onCreateViewHolder having built the holder for that same type.
        val item = getItem(position) ?: return
        when (item.type) {
            HomeItem.VIEW_TYPE_CAROUSEL -> (holder as CarouselViewHolder).bind(item)
            HomeItem.VIEW_TYPE_GRID -> (holder as GridViewHolder).bind(item)
            HomeItem.VIEW_TYPE_LIST -> (holder as ListViewHolder).bind(item)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is CarouselViewHolder) {
            try {
                // The post is delayed, so the first advance happens one interval after the
                // carousel appears. It uses whichever runnable the latest carousel bind created.
                carouselHandler.postDelayed(carouselAdvanceRunnable, UPDATE_INTERVAL)
            } catch (e: Exception) {
                Amplitude.getInstance().logEvent(
                    "HOME_ADAPTER_138 == message ==${e.message} = localized message = ${e.localizedMessage}"
                )
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is CarouselViewHolder) {
            try {
                // Every queued runnable goes, also one posted before the carousel was bound again.
                carouselHandler.removeCallbacksAndMessages(null)
            } catch (e: Exception) {
                Amplitude.getInstance().logEvent(
                    "HOME_ADAPTER_149 == message ==${e.message} = localized message = ${e.localizedMessage}"
                )
            }
        }
        super.onViewDetachedFromWindow(holder)
    }

    override fun getShowAllClickListener(row: Any): View.OnClickListener {
        var title: String? = ""
        var url = ""

        if (row is HomeItem) {
            title = row.title
            // A leading slash is dropped before joining with the base path, so "/movies/top" and
            // "movies/top" give the same URL. A null url gives an empty string, and a row that is
            // not a HomeItem keeps an empty title and URL.
            url = if (row.url != null) {
                if (row.url.firstOrNull() == '/') {
                    "https://backend.example/v1/" + row.url.substring(1, row.url.length)
                } else {
                    "https://backend.example/v1/" + row.url
                }
            } else ""
        }


        return Navigation.createNavigateOnClickListener(
            R.id.nav_results,
            bundleOf(
                "argument_title" to title,
                "argument_url" to url
            )
        )
    }


    inner class CarouselViewHolder(private val binding: ItemHomeCarouselBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: HomeItem) {

            // A null or empty item list skips the whole setup, so the buttons keep any listeners
            // from an earlier bind of this holder and the shared runnable keeps its earlier value.
            if (!item.items.isNullOrEmpty()) {

                val adapter = CarouselRowAdapter(item.items, glide)
                binding.recyclerView.adapter = adapter
                adapter.notifyDataSetChanged()

                // Start in the middle of a large range, aligned to the first item, so the carousel can scroll both ways
                binding.recyclerView.layoutManager?.scrollToPosition(Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2) % item.items.size)

                binding.btnPrev.setOnClickListener {
                    val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // At position 0 the previous button does nothing.
                    if (firstVisibleItemPosition > 0) {
                        binding.recyclerView.smoothScrollToPosition(firstVisibleItemPosition - 1)
                    }
                }

                // Up or left on the focused previous button moves focus to the activity's menu
                // button and consumes the key. Any other key returns false, so normal focus
                // handling continues. The cast needs the view's context to be an Activity.
                binding.btnPrev.setOnKeyListener { v, keyCode, event ->
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT -> {
                            if (binding.btnPrev.hasFocus()) {
                                binding.btnPrev.clearFocus()
                                (v.context as Activity).findViewById<ImageButton>(R.id.btn_menu).requestFocus()
                                return@setOnKeyListener true
                            }
                        }
                    }
                    false
                }
                // DPAD_RIGHT reaches the focused btnNext, so its branch sits in btnNext's listener.
                binding.btnNext.setOnKeyListener { v, keyCode, event ->
                    when (keyCode) {
                        // Right on the focused next button moves focus to the activity's play
                        // button and consumes the key.
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            if (binding.btnNext.hasFocus()) {
                                binding.btnNext.clearFocus()
                                (v.context as Activity).findViewById<MaterialButton>(R.id.btn_play).requestFocus()
                                return@setOnKeyListener true
                            }
                        }
                    }
                    false
                }


                binding.btnNext.setOnClickListener {
                    moveNext(adapter)
                }

                // The runnable reposts itself after each advance, so the loop keeps running until
                // onViewDetachedFromWindow clears the handler.
                carouselAdvanceRunnable = Runnable {
                    moveNext(adapter)
                    carouselHandler.postDelayed(carouselAdvanceRunnable, UPDATE_INTERVAL)
                }
            }

        }


        /**
         * Moves to the item just past the last visible one, and jumps back to 0 without animation
         * when that is past the end. For example, with last visible 7 and 8 items the next
         * position is 8, which is not below 8, so it scrolls to 0.
         */
        private fun moveNext(adapter: CarouselRowAdapter) {
            val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
            val nextItemPosition = layoutManager.findLastVisibleItemPosition() + 1
            if (nextItemPosition < adapter.itemCount) {
                binding.recyclerView.smoothSnapToPosition(nextItemPosition)
            } else {
                binding.recyclerView.scrollToPosition(0)
            }
        }
    }


    inner class GridViewHolder(private val binding: ItemHomeGridBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each bind installs a fresh vertical GridLayoutManager with columns spans and a new
         * CastRowAdapter over the section's items. The section also sets the background colour,
         * title and icon.
         */
        fun bind(item: HomeItem) {
            binding.root.setBackgroundColor(item.background)
            binding.tvHeader.text = item.title
            binding.ivIcon.load(item.icon, glide)

            binding.recyclerView.layoutManager = GridLayoutManager(binding.root.context, columns, RecyclerView.VERTICAL, false)
            val adapter = CastRowAdapter(item.items, glide)
            binding.recyclerView.adapter = adapter
            adapter.notifyDataSetChanged()
        }

    }

}
