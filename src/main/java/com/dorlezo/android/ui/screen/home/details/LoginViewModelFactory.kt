/*
 * Acts as a lazy producer of a Koin-built ViewModelProvider.Factory for LoginViewModel, passing on
 * the qualifier, optional parameters producer and scope it was given.
 */
package com.dorlezo.android.ui.screen.home.details

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.dorlezo.android.ui.screen.login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class LoginViewModelFactory(
    private val owner: () -> ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
    private val scope: Scope,
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // The owner lambda is called afresh on every invoke, so the factory uses whichever owner
        // it returns at that moment.
        return getViewModelFactory(owner(), LoginViewModel::class, qualifier, parameters, null, scope)
    }
}
