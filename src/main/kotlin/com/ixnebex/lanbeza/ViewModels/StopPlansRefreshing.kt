/*
 * Clears the view model's plan-refreshing flag by writing false to it.
 */
package com.ixnebex.lanbeza.ViewModels

internal fun stopPlansRefreshing(viewModel: SubscriptionViewModel) {
    viewModel._isRefreshingSubscriptionPlans.value = false
}
