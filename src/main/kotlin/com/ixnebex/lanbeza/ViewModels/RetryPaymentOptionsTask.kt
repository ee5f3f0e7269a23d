/*
 * Asks the view model to fetch payment options; RetryPaymentLoader returns the Job that runs this.
 */
package com.ixnebex.lanbeza.ViewModels

class RetryPaymentOptionsTask(private val viewModel: SubscriptionViewModel) {
    suspend operator fun invoke() {
        viewModel.fetchPaymentOptions()
    }
}
