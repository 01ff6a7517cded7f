/*
 * Lazily builds a Koin view-model factory for LoginViewModel. Creating this object resolves
 * nothing. Each invoke first runs the owner producer, then passes that owner, the LoginViewModel
 * class, the stored qualifier, parameters and scope to Koin's getViewModelFactory helper, so the
 * owner is looked up at the moment a factory is needed.
 */
package com.dorlezo.android.ui.screen.home.player;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.dorlezo.android.ui.screen.login.LoginViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.ext.android.GetViewModelFactoryKt;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class LoginViewModelFactoryProvider extends Lambda implements Function0 {
    final Scope scope;
    final Qualifier qualifier;
    final Function0 parameters;
    final Function0 ownerProducer;

    public LoginViewModelFactoryProvider(Function0 ownerProducer, Qualifier qualifier, Function0 parameters, Scope scope) {
        super(0);
        this.ownerProducer = ownerProducer;
        this.qualifier = qualifier;
        this.parameters = parameters;
        this.scope = scope;
    }

    @Override // kotlin.jvm.functions.Function0
    public final ViewModelProvider.Factory invoke() {
        // The producer's result must be a ViewModelStoreOwner, or this cast throws
        // ClassCastException here at invoke time rather than at construction.
        return GetViewModelFactoryKt.getViewModelFactory((ViewModelStoreOwner) this.ownerProducer.invoke(), Reflection.getOrCreateKotlinClass(LoginViewModel.class), this.qualifier, this.parameters, null, this.scope);
    }
}
