/*
 * Requests subscription plans through the shared language fetch, passing the code "EN".
 */
package com.ixnebex.lanbeza.ViewModels

private suspend fun SubscriptionViewModel.fetchEnglishSubscriptionPlans() {
    fetchSubscriptionPlansForLanguage("EN")
}
