/*
 * Fetches a transaction's payment status with a single apiService call, with no retry and no
 * timeout.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.PaymentStatusResponse

internal suspend fun checkPaymentStatusOnce(
    viewModel: SubscriptionViewModel,
    transactionId: String
): PaymentStatusResponse = viewModel.apiService.checkPaymentStatus(transactionId)
