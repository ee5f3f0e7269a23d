/*
 * Invoking this object asks the view model to fetch CN subscription plans.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * Action: Fetch CN plans
 */
class FetchCnPlansAction(
    private val viewModel: SubscriptionViewModel
) {
    suspend operator fun invoke() {
        viewModel.fetchSubscriptionPlansForLanguage("CN")
    }
}
