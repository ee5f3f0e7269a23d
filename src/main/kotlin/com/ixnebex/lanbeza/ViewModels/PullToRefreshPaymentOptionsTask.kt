/*
 * Asks the view model to fetch payment options; PullToRefreshLoader returns the Job that runs
 * this.
 */
package com.ixnebex.lanbeza.ViewModels

class PullToRefreshPaymentOptionsTask(
    private val viewModel: SubscriptionViewModel
) {
    suspend operator fun invoke() {
        viewModel.fetchPaymentOptions()
    }
}
