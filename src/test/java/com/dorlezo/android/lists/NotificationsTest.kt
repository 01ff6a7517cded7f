/*
 * Checks the notifications dialog opened from the toolbar: its rows, deleting one of them, and the
 * error and Retry path. A delete is checked in four places that must agree: the list, the dialog's
 * counter, the toolbar badge and the stub server's store. Store reads are made under the store's
 * lock.
 */
package com.dorlezo.android.lists

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.R
import com.dorlezo.android.ui.screen.home.notifications.NotificationsDialogFragment
import com.dorlezo.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** H10: the notifications dialog opened from the toolbar. */
class NotificationsTest : ListsTestBase() {

    /**
     * Returns, in store order, the ids of the notifications whose id_user is 1; the read is
     * wrapped in synchronized(store), the same lock SearchTest holds to keep the stub server from
     * answering.
     */
    private fun aliceNotificationIds(): List<Int> {
        val store = StubServer.store()
        return synchronized(store) {
            store.data().getAsJsonArray("notifications").map { it.asJsonObject }
                .filter { it["id_user"].asInt == 1 }.map { it["id"].asInt }
        }
    }

    private fun openDialog(): View {
        main.binding.toolbarLayout.btnNotifications.performClick()
        return shown<NotificationsDialogFragment>().requireView()
    }

    @Test
    fun `H10 delete one notification - the row goes, the server forgets it, both badges follow`() {
        start()
        val badge = main.binding.toolbarLayout.tvNotifications
        // The badge must already show 2 before the dialog opens.
        assertTrue(waitFor { badge.visibility == View.VISIBLE && badge.text.toString() == "2" })

        val dialog = openDialog()
        val rv = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitFor { rv.adapter?.itemCount == 2 })
        val first = row(rv, 0)
        assertTrue(texts(first).containsAll(listOf("New season", "Northern Signals season 2 is here.", "2024-03-01 - 2030-01-01")))
        assertEquals("2", dialog.findViewById<TextView>(R.id.tv_notifications).text.toString())

        first.findViewById<View>(R.id.btn_delete).performClick()
        // The count drops to 1 with no wait, so the row leaves the list before any answer arrives;
        // the badge and the store are polled because they follow later.
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals("1", dialog.findViewById<TextView>(R.id.tv_notifications).text.toString())
        assertTrue("toolbar badge follows", waitFor { badge.text.toString() == "1" })
        assertTrue("deleted on the server", waitFor { aliceNotificationIds() == listOf(1) })

        dialog.findViewById<View>(R.id.btn_close).performClick()
        // Close must remove the dialog fragment from the nav host.
        assertTrue(waitFor { navHost().childFragmentManager.fragments.none { it is NotificationsDialogFragment } })
    }

    @Test
    fun `error shows Retry, Retry reloads the list`() {
        val store = StubServer.store()
        // The store is broken before start, so the dialog's first load fails.
        synchronized(store) { store.data().addProperty("notifications", "broken") } // the server answers 500
        start()
        val dialog = openDialog()
        val retry = dialog.findViewById<View>(R.id.btn_retry)
        assertTrue(waitFor { retry.isShown })
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_error).visibility)

        StubServer.reset()
        retry.performClick()
        val rv = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitFor { rv.adapter?.itemCount == 2 })
        // After Retry loads the list, the whole error view is gone and the badge again reads 2.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.error_view).visibility)
        assertTrue(waitFor { main.binding.toolbarLayout.tvNotifications.text.toString() == "2" })
    }
}
