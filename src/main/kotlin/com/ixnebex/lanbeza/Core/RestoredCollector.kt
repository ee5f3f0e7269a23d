/*
 * Reacts to each value it receives by logging and asking the manager to handle restored
 * connectivity, ignoring the value itself.
 */
package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for connectivity restored events.
 */
internal class RestoredCollector(
    private val manager: HybridConnectivityManager
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        Napier.i("[CONNECTIVITY_OBSERVER] Connectivity restored, executing callback")
        manager.handleConnectivityRestored()
    }
}
