package com.ixnebex.lanbeza.Core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that maps each connectivity state to its connected flag.
 */
class ConnectedStateFlow(
    private val source: Flow<ConnectivityState>
) : Flow<Boolean> {
    /**
     * Each collect starts a separate collection of source, and nothing is cached or shared.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ConnectedStateFlowCollector(collector))
    }
}
