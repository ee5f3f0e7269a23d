/*
 * Invoking this object asks the view model to fetch payment options.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * Action: Fetch payment options
 */
class FetchPaymentOptionsAction(
    private val viewModel: SubscriptionViewModel
) {
    suspend operator fun invoke() {
        viewModel.fetchPaymentOptions()
    }
}
