/*
 * Calls fetchPaymentOptions on the view model and adds nothing else.
 */
package com.ixnebex.lanbeza.ViewModels

private suspend fun SubscriptionViewModel.fetchPaymentOptionsAfterPlans() {
    fetchPaymentOptions()
}
