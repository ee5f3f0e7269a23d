/*
 * Sets the payment-options refresh flag, or logs a warning and returns with no change if it is
 * already set.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

private suspend fun SubscriptionViewModel.markPaymentOptionsRefreshing() {
    if (_isRefreshingPaymentOptions.value) {
        Napier.w("[SubscriptionViewModel] - Already refreshing, skipping")
        return
    }
    _isRefreshingPaymentOptions.value = true
}
