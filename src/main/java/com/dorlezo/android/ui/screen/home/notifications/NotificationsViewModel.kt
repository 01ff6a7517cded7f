/*
 * Keeps an in-memory copy of the repository's notifications, refetching at most once a minute, and
 * publishes the list size through LiveData.
 */
package com.dorlezo.android.ui.screen.home.notifications

import android.text.format.DateUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dorlezo.android.data.model.api.Notification
import com.dorlezo.android.data.repository.Repository

class NotificationsViewModel(private val repository: Repository) : ViewModel() {

    private val notifications = ArrayList<Notification>()
    val notificationsCount = MutableLiveData(0)
    /**
     * Starts at zero, so the first getNotifications call always reaches the repository.
     */
    private var lastRequest: Long = 0

    suspend fun getNotifications(): ArrayList<Notification> {
        // Serve the cached list if the last request was less than a minute ago
        if (System.currentTimeMillis() - lastRequest < DateUtils.MINUTE_IN_MILLIS) {
            return notifications
        }
        val response = repository.getNotifications()
        lastRequest = System.currentTimeMillis()
        notifications.clear()
        notifications.addAll(response)
        notificationsCount.postValue(notifications.size)
        return notifications
    }

    suspend fun deleteNotifications(id: Int) {
        val filteredData = notifications.filter {
            it.id == id
        }
        // The local list changes before the repository call, so a failing delete still leaves the
        // entry removed here.
        notifications.removeAll(filteredData)
        notificationsCount.postValue(notifications.size)
        repository.deleteNotifications(id)
    }
}
