/*
 * Lazily yields the ViewModelStore of whatever owner the producer returns, calling the producer
 * again on every invoke.
 */
package com.dorlezo.android.ui.screen.home.player;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoginViewModelStoreProvider extends Lambda implements Function0 {
    final Function0 ownerProducer;

    public LoginViewModelStoreProvider(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final ViewModelStore invoke() {
        // A producer result that is not a ViewModelStoreOwner fails here with ClassCastException.
        return ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
    }
}
