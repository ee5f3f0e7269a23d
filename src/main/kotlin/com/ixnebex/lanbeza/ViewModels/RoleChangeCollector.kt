package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.FlowCollector

/**
 * Role-change collector: reloads EN and CN plans when the user role changes.
 */
internal class RoleChangeCollector(
    private val viewModel: SubscriptionViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Napier.i("[SubscriptionVM] User role changed, refreshing plans")
        // The emitted role string is unused; any emission reloads both languages but not payment
        // options.
        viewModel.fetchSubscriptionPlansForLanguage("EN")
        viewModel.fetchSubscriptionPlansForLanguage("CN")
    }
}
