/*
 * Shows each Notification of the caller's list as a row with title, content and a date range, and
 * routes the row's delete click to removeItem. The adapter holds the caller's list itself, so the
 * count and the bound rows follow any change the caller makes, and RecyclerView still has to be
 * notified of it.
 */
package com.dorlezo.android.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.data.model.api.Notification
import com.dorlezo.android.databinding.ItemNotificationBinding

/**
 * Lists the notifications the dialog owns. The delete button hands the row's item to removeItem;
 * the dialog removes it from the list and tells the server.
 */
class NotificationsAdapter(
    private val list: ArrayList<Notification>,
    private val removeItem: (Notification) -> Unit
) : RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val binding =
            ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NotificationViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val item = list[position]
        holder.binding.tvTitle.text = item.title
        holder.binding.tvContent.text = item.content
        // The two values are joined as they come, with no formatting: a start of "A" and an end of
        // "B" show "A - B".
        holder.binding.tvDates.text = "${item.dateStart} - ${item.dateEnd}"
        // The lambda captures the item, not the position, so the callback still gets the right
        // notification after earlier rows are removed and positions shift.
        holder.binding.btnDelete.setOnClickListener { removeItem(item) }
    }

    class NotificationViewHolder(val binding: ItemNotificationBinding) :
        RecyclerView.ViewHolder(binding.root)
}
