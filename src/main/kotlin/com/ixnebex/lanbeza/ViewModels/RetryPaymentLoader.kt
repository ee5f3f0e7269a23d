package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Same fan-out as PullToRefreshLoader, but built from the Retry tasks.
 */
class RetryPaymentLoader(private val viewModel: SubscriptionViewModel) {
    // Starts the three fetches side by side; returns the payment options job.
    suspend operator fun invoke(scope: CoroutineScope): Job {
        scope.launch {
            RetryEnPlansTask(viewModel).invoke()
        }
        scope.launch {
            RetryCnPlansTask(viewModel).invoke()
        }
        // Only this job reaches the caller, so plan fetches are never awaited through it.
        return scope.launch {
            RetryPaymentOptionsTask(viewModel).invoke()
        }
    }
}
