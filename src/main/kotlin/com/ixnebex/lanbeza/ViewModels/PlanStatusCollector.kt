/*
 * On each true value, refreshes the view model and then runs the plan-expired dialog check; false
 * values do nothing.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.flow.FlowCollector

internal class PlanStatusCollector(
    private val viewModel: UserViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            viewModel.refreshFunctions()
            viewModel.checkAndShowPlanExpiredDialog()
        }
    }
}
