/*
 * Sends a payment request, which withTimeout cancels with TimeoutCancellationException if it runs
 * past 60 seconds.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.withTimeout

private suspend fun SubscriptionViewModel.initiatePaymentWithTimeout(
    paymentMethod: String,
    planId: Int,
) = withTimeout(60000L) {
    makePaymentRequest(paymentMethod = paymentMethod, planId = planId)
}
