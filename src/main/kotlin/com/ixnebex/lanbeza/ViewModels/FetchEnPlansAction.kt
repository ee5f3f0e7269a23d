/*
 * Invoking this object asks the view model to fetch EN subscription plans.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * Action: Fetch EN plans
 */
class FetchEnPlansAction(
    private val viewModel: SubscriptionViewModel
) {
    suspend operator fun invoke() {
        viewModel.fetchSubscriptionPlansForLanguage("EN")
    }
}
