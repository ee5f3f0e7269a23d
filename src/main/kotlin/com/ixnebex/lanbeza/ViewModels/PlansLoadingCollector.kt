/*
 * On each true value from a Boolean flow, loads all plans, raising the view-model loading flag
 * only when neither language has plans yet.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that manages VM-level loading and starts plan fetches when needed.
 */
class PlansLoadingCollector(
    private val viewModel: SubscriptionViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) return

        val hasEnPlans = viewModel._subscriptionDataEN.value.plans.isNotEmpty()
        val hasCnPlans = viewModel._subscriptionDataCN.value.plans.isNotEmpty()
        if (!hasEnPlans && !hasCnPlans) {
            viewModel._isLoadingViewModel.value = true
        }

        try {
            // coroutineScope waits for all three launched fetches, so the flag clears only after
            // they end.
            coroutineScope {
                LoadAllPlansAction(viewModel)(this)
            }
        } finally {
            viewModel._isLoadingViewModel.value = false
        }
    }
}
