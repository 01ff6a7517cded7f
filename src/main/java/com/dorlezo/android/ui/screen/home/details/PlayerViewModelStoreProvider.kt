/*
 * Adapts an owner producer into a ViewModelStore producer; the owner is fetched on each invoke,
 * and its store is returned.
 */
package com.dorlezo.android.ui.screen.home.details

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PlayerViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
