/*
 * Module-visible wrapper that only calls fetchPaymentOptions on the view model.
 */
package com.ixnebex.lanbeza.ViewModels

internal suspend fun SubscriptionViewModel.fetchPaymentOptionsStep() {
    fetchPaymentOptions()
}
