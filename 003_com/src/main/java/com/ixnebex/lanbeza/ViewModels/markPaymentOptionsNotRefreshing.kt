/*
 * Clears the payment-options refresh flag, marking the refresh as finished.
 */
package com.ixnebex.lanbeza.ViewModels

private suspend fun SubscriptionViewModel.markPaymentOptionsNotRefreshing() {
    _isRefreshingPaymentOptions.value = false
}
