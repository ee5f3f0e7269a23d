/*
 * Collects login-state booleans, logging each one and telling FanClubViewModel to clear all its
 * data whenever the value is false.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.FlowCollector

private class AuthStateCollector(
    private val viewModel: FanClubViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        Napier.i("[FanClubViewModel] - Auth state changed: isLoggedIn = $value")
        if (!value) {
            viewModel.clearAllData()
        }
    }
}
