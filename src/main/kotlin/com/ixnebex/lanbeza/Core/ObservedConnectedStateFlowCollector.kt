/*
 * Maps each received connectivity state to its isConnected flag and emits it downstream, one flag
 * per state, with duplicates included.
 */
package com.ixnebex.lanbeza.Core

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for observed connected state.
 */
class ObservedConnectedStateFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<ConnectivityState> {
    override suspend fun emit(value: ConnectivityState) {
        collector.emit(value.isConnected)
    }
}
