/*
 * Maps each received connectivity state to its status and emits that status to the wrapped
 * collector, one status per state.
 */
package com.ixnebex.lanbeza.Core

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that maps ConnectivityState to ConnectivityStatus.
 */
class StatusFlowCollector(
    private val collector: FlowCollector<ConnectivityStatus>
) : FlowCollector<ConnectivityState> {
    override suspend fun emit(value: ConnectivityState) {
        collector.emit(value.status)
    }
}
