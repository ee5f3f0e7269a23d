/*
 * Launches the EN plan, CN plan and payment-option fetches concurrently in the caller's scope.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Action: Load all plans (EN, CN, and payment options)
 */
class LoadAllPlansAction(
    private val viewModel: SubscriptionViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope): Job {
        scope.launch { FetchEnPlansAction(viewModel)() }
        scope.launch { FetchCnPlansAction(viewModel)() }
        // Only the payment job is returned, so joining it doesn't wait for the plan fetches.
        return scope.launch { FetchPaymentOptionsAction(viewModel)() }
    }
}
