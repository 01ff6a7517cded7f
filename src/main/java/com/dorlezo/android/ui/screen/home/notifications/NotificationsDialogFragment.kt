/*
 * A full-height bottom sheet that loads notifications from a view model shared with its activity,
 * lists them, and lets the user delete them one at a time while a badge shows how many remain. The
 * fragment and the adapter share one list: the fragment changes it in place and then tells the
 * adapter what changed. Loading runs in a coroutine and drives a single overlay through show(),
 * which shows a spinner while loading, an error with a retry button on failure, and nothing on
 * success.
 */
package com.dorlezo.android.ui.screen.home.notifications

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Notification
import com.dorlezo.android.databinding.DialogNotificationsBinding
import com.dorlezo.android.ui.adapters.NotificationsAdapter
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class NotificationsDialogFragment : BottomSheetDialogFragment() {
    private lateinit var binding: DialogNotificationsBinding

    private val viewModel: NotificationsViewModel by sharedViewModel()

    /**
     * This same instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned; otherwise the adapter would keep showing the old items.
     */
    private val list: ArrayList<Notification> = ArrayList()
    private lateinit var adapter: NotificationsAdapter
    private lateinit var removeItem: (item: Notification) -> Unit

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Expand the bottom sheet to the full window height once it is shown
        dialog.setOnShowListener { dialogInterface ->
            setupFullHeight(dialogInterface as BottomSheetDialog)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogNotificationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        getData()
    }

    private fun setupListeners() {
        binding.btnClose.setOnClickListener { dismiss() }
        binding.errorView.btnRetry.setOnClickListener { getData() }
        // The item is removed from the screen and the badge is updated before deleteNotifications
        // is called. indexOf matches by equals, so only the first equal entry is removed.
        removeItem = { notification ->
            val index = list.indexOf(notification)
            if (index >= 0 && index < list.size) {
                list.removeAt(index)
                adapter.notifyItemRemoved(index)
                refreshNotificationCounter()
                lifecycleScope.launch {
                    viewModel.deleteNotifications(notification.id)
                }
            }
        }
    }

    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) as FrameLayout
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
        val layoutParams = bottomSheet.layoutParams
        val windowHeight = getWindowHeight()
        if (layoutParams != null) {
            layoutParams.height = windowHeight
        }
        bottomSheet.layoutParams = layoutParams
        // Together with the height set above, this makes the sheet open at the full window height
        // instead of its collapsed peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun getWindowHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    private fun setupUI() {
        // Must run before the adapter is built below, because removeItem is lateinit and is only
        // assigned in setupListeners.
        setupListeners()
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        adapter = NotificationsAdapter(list, removeItem)
        binding.recyclerView.adapter = adapter
    }

    private fun getData() {
        // The spinner appears before the coroutine starts, so it shows right away.
        this@NotificationsDialogFragment.show(progress = true)
        lifecycleScope.launch {

            // The coroutine returns here if the fragment is no longer attached.
            if (context == null) {
                return@launch
            }

            try {
                val response = viewModel.getNotifications()
                // Clearing and refilling, rather than replacing the list, keeps the adapter's
                // reference valid.
                list.clear()
                list.addAll(response)
                adapter.notifyDataSetChanged()
                refreshNotificationCounter()
                this@NotificationsDialogFragment.show()
            } catch (e: Exception) {
                // Any exception from the load ends here; the retry button then calls getData
                // again.
                Log.v("NotificationsDialog", "Error ${e.message}")
                this@NotificationsDialogFragment.show(error = true)
            }
        }
    }

    private fun refreshNotificationCounter() {
        // For example, three items show "3", and an empty list hides the badge.
        if (list.size == 0) {
            binding.tvNotifications.visibility = View.GONE
        } else {
            binding.tvNotifications.visibility = View.VISIBLE
            binding.tvNotifications.text = list.size.toString()
        }
    }

    private fun show(error: Boolean = false, progress: Boolean = false) {
        // With no arguments the overlay is hidden. progress = true shows only the spinner, and
        // error = true shows the icon, the text and the retry button.
        if (error || progress) {
            binding.errorView.root.visibility = View.VISIBLE

            binding.errorView.apply {
                progressBar.visibility = if (progress) View.VISIBLE else View.GONE
                ivError.visibility = if (error) View.VISIBLE else View.GONE
                tvError.visibility = if (error) View.VISIBLE else View.GONE
                btnRetry.visibility = if (error) View.VISIBLE else View.GONE
            }

        } else {
            binding.errorView.root.visibility = View.GONE
        }
    }


}
