/*
 * Builds and immediately shows a Material alert saying the premium membership has expired, using
 * the details fragment's context.
 */
package com.dorlezo.android.ui.screen.home.details

import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class PremiumExpiredDialog(private val fragment: DetailsFragment) {

    /**
     * requireContext throws if the fragment is detached; the OK handler is empty, so tapping it
     * only dismisses the already-shown dialog returned here.
     */
    fun show(): AlertDialog {
        return MaterialAlertDialogBuilder(fragment.requireContext())
            .setTitle("Premium Membership Expired")
            .setMessage("Your premium membership have expired, please renew it to continue using the app or go to the website to get free content with ads.")
            .setPositiveButton("OK") { dialog, _ -> }
            .show()
    }

}
