/*
 * Copies each Boolean it receives into the view model's showPlanExpiredDialog state, logging the
 * value first.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.FlowCollector

internal class PlanExpiredDialogCollector(
    private val viewModel: UserViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        Napier.i("[UserVM] Setting showPlanExpiredDialog to: $value")
        viewModel._showPlanExpiredDialog.value = value
    }
}
