/*
 * Consumes logged-out signals: each true value resets the logged-out flag in
 * AppInitializationEvents to false, and false values are ignored.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.AppInitializationEvents

import kotlinx.coroutines.flow.FlowCollector

internal object LoggedOutCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) AppInitializationEvents.setUserLoggedOut(false)
    }
}
