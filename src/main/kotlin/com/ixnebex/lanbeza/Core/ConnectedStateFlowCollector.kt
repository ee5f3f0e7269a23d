package com.ixnebex.lanbeza.Core

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that maps ConnectivityState to boolean connection status.
 */
class ConnectedStateFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<ConnectivityState> {
    /**
     * Emits a flag for every state, so equal consecutive flags are not deduplicated.
     */
    override suspend fun emit(value: ConnectivityState) {
        collector.emit(value.isConnected)
    }
}
