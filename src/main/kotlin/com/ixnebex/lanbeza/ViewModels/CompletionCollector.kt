package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.flow.FlowCollector

/**
 * Completion collector: once completed, loads EN and CN plans and the payment options.
 */
internal class CompletionCollector(
    private val viewModel: SubscriptionViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Only a true emission triggers loading; false emissions are ignored, so nothing is
        // fetched beforehand.
        if (value) {
            viewModel.fetchSubscriptionPlansForLanguage("EN")
            viewModel.fetchSubscriptionPlansForLanguage("CN")
            viewModel.fetchPaymentOptions()
        }
    }
}
