/*
 * Sets the subscription-plans refresh flag, or logs a warning and returns with no change if the
 * flag is already true.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

private suspend fun SubscriptionViewModel.markSubscriptionPlansRefreshing() {
    if (_isRefreshingSubscriptionPlans.value) {
        Napier.w("[SubscriptionViewModel] - Already refreshing, skipping")
        return
    }
    _isRefreshingSubscriptionPlans.value = true
}
