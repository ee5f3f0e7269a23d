/*
 * Wraps one payment-status check in a 30 000 ms limit; on expiry withTimeout throws
 * TimeoutCancellationException instead of returning.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.PaymentStatusResponse
import kotlinx.coroutines.withTimeout

internal suspend fun fetchPaymentStatusWithTimeout(
    viewModel: SubscriptionViewModel,
    transactionId: String
): PaymentStatusResponse {
    return withTimeout(30000L) {
        checkPaymentStatusOnce(viewModel, transactionId)
    }
}
