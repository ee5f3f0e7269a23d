package com.ixnebex.lanbeza.Core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow used by the connectivity observer that maps each state to its connected flag.
 */
class ObservedConnectedStateFlow(
    private val source: Flow<ConnectivityState>
) : Flow<Boolean> {
    /**
     * Behaves like ConnectedStateFlow, and every collect starts a separate collection of source.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ObservedConnectedStateFlowCollector(collector))
    }
}
