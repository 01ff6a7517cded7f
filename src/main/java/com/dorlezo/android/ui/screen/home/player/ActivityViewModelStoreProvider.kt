/*
 * Supplies the given activity's ViewModelStore as a function, so every invoke returns that
 * activity's store.
 */
package com.dorlezo.android.ui.screen.home.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
