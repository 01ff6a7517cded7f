/*
 * Builds the Cast framework options. These are a media notification with skip, play/pause and
 * stop-casting buttons, an expanded-controller activity, a default image picker, and launch
 * options that allow Android receivers. They are tied to the receiver app id from resources.
 * getCastOptions builds the notification options first, wraps them in the media options, and then
 * passes these to the final CastOptions. No extra session providers are supplied.
 */
package com.dorlezo.android

import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.dorlezo.android.ui.screen.home.player.ExpandedControlsActivity

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val buttonActions = listOf(
            MediaIntentReceiver.ACTION_SKIP_NEXT,
            MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
            MediaIntentReceiver.ACTION_STOP_CASTING
        )
        // Indices point into buttonActions, so the compact notification shows TOGGLE_PLAYBACK at 1
        // and STOP_CASTING at 2.
        val compactButtonActionIndices = intArrayOf(1, 2)
        val notificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, compactButtonActionIndices)
            .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setImagePicker(ImagePickerImpl())
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()

        val launchOptions = LaunchOptions.Builder().setAndroidReceiverCompatible(true).build()

        return CastOptions.Builder()
            .setLaunchOptions(launchOptions)
            .setReceiverApplicationId(context.getString(R.string.app_id))
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(appContext: Context): List<SessionProvider>? {
        // Null registers no additional session providers.
        return null
    }

    /**
     * Subclasses ImagePicker without overrides, so the base class's image choice applies.
     */
    private class ImagePickerImpl : ImagePicker()
}
