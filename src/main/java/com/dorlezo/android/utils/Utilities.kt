/*
 * Reports whether the app runs on a television-style device, for callers that adjust behaviour on
 * TV.
 */
package com.dorlezo.android.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build

object Utilities
{
    fun isTV(context: Context): Boolean
    {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // From API 23 the UiModeManager's mode type is read; earlier versions mask the
        // configuration's uiMode down to its type bits and compare those.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION;
        }
        else
        {
            (context.resources.configuration.uiMode
                    and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
        }
    }
}
