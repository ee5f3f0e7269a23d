package com.ixnebex.lanbeza.ViewModels

/**
 * Action: Refresh CN plans (pull to refresh)
 */
class RefreshCnPlansAction(
    private val viewModel: SubscriptionViewModel
) {
    /**
     * Same call as the initial CN load; a successful refresh replaces the cached CN data.
     */
    suspend operator fun invoke() {
        viewModel.fetchSubscriptionPlansForLanguage("CN")
    }
}
