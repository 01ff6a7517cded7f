package com.dorlezo.android.ui.screen.home.player

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class PlayerViewModelFactoryProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {
    /**
     * Creates a Koin factory for PlayerViewModel on each call, resolved from the given scope with
     * optional qualifier and parameters.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return owner.getViewModelFactory(
            PlayerViewModel::class,
            qualifier,
            parameters,
            null,
            scope
        )
    }

}
