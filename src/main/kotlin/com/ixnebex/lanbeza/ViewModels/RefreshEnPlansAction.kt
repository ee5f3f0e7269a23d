package com.ixnebex.lanbeza.ViewModels

/**
 * Action: Refresh EN plans (pull to refresh)
 */
class RefreshEnPlansAction(
    private val viewModel: SubscriptionViewModel
) {
    /**
     * Same call as the initial EN load; a successful refresh replaces the cached EN data.
     */
    suspend operator fun invoke() {
        viewModel.fetchSubscriptionPlansForLanguage("EN")
    }
}
