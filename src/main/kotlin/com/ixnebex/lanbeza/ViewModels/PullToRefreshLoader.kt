package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs the fetches on the caller's scope, so cancelling that scope stops all of them.
 */
class PullToRefreshLoader(
    private val viewModel: SubscriptionViewModel
) {
    // Starts the three fetches side by side; returns the payment options job.
    suspend operator fun invoke(scope: CoroutineScope): Job {
        scope.launch {
            PullToRefreshEnPlansTask(viewModel).invoke()
        }
        scope.launch {
            PullToRefreshCnPlansTask(viewModel).invoke()
        }
        // Joining this job waits only for payment options, while plan fetches may still be
        // running.
        return scope.launch {
            PullToRefreshPaymentOptionsTask(viewModel).invoke()
        }
    }
}
