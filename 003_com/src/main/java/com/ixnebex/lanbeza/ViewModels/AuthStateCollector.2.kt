package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.FlowCollector

/**
 * Auth State Collector.
 */
internal class AuthStateCollector(
    private val viewModel: TierViewModel,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        Napier.i("[TierViewModel] - Auth state changed: isLoggedIn = $value")
        // Only a false value clears data; a true value leaves existing tier data untouched.
        if (!value) {
            // When user logs out, clear all data
            viewModel.clearAllData()
        }
    }
}
