/*
 * Asks the view model to fetch subscription plans for "CN"; PullToRefreshLoader launches this in
 * its own coroutine.
 */
package com.ixnebex.lanbeza.ViewModels

class PullToRefreshCnPlansTask(
    private val viewModel: SubscriptionViewModel
) {
    suspend operator fun invoke() {
        viewModel.fetchSubscriptionPlansForLanguage("CN")
    }
}
