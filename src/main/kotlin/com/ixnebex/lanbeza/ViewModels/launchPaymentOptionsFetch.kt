/*
 * Runs fetchPaymentOptionsStep in a child coroutine, and coroutineScope waits for that child, so
 * the returned Job is already complete.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

private suspend fun SubscriptionViewModel.launchPaymentOptionsFetch(): Job =
    coroutineScope {
        launch {
            fetchPaymentOptionsStep()
        }
    }
