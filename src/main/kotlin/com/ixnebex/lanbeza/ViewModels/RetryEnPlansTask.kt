/*
 * Asks the view model to fetch subscription plans for "EN"; RetryPaymentLoader launches this in
 * its own coroutine.
 */
package com.ixnebex.lanbeza.ViewModels

class RetryEnPlansTask(private val viewModel: SubscriptionViewModel) {
    suspend operator fun invoke() {
        viewModel.fetchSubscriptionPlansForLanguage("EN")
    }
}
