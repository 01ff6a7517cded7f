/*
 * Sends the request's duration and progress with the current history id to the view model; any
 * Exception is logged at info level instead of propagating.
 */
package com.dorlezo.android.ui.screen.home.player

import android.util.Log
import com.dorlezo.android.data.model.api.updateProgress.UpdateProgressRequest
import kotlin.jvm.internal.Ref

internal suspend fun PlayerView.saveProgress(temp: UpdateProgressRequest, historyId: Ref.LongRef) {
    try {
        // historyId is a shared ref read when this line runs, so whatever value it holds at that
        // moment is sent.
        viewModel.updateProgress(temp.duration, temp.progress, historyId.element)
    } catch (ex: Exception) {
        Log.i("api_exception", "could not update progress " + ex.localizedMessage)
    }
}
