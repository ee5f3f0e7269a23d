/*
 * Supplies FeedbackViewModel instances from a Koin scope through a function that takes creation
 * extras and returns a ViewModel.
 */
package com.ixnebex.lanbeza

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.ixnebex.lanbeza.ViewModels.FeedbackViewModel

import org.koin.core.scope.Scope

class FeedbackViewModelInitializer(
    private val scope: Scope,
) : (CreationExtras) -> ViewModel {
    override fun invoke(viewModel: CreationExtras): ViewModel {
        // The extras are ignored, and the null qualifier and parameters select the unqualified
        // definition.
        return scope.get<FeedbackViewModel>(qualifier = null, parameters = null)
    }
}
