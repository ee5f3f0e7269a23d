/*
 * Requests subscription plans through the shared language fetch, passing the code "CN".
 */
package com.ixnebex.lanbeza.ViewModels

private suspend fun SubscriptionViewModel.fetchChineseSubscriptionPlans() {
    fetchSubscriptionPlansForLanguage("CN")
}
