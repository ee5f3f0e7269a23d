package com.ixnebex.lanbeza.Core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that emits ConnectivityStatus values from a ConnectivityState source.
 */
class StatusFlow(
    private val source: Flow<ConnectivityState>
) : Flow<ConnectivityStatus> {
    /**
     * Each collector gets its own source collection, so upstream work repeats per collector.
     */
    override suspend fun collect(collector: FlowCollector<ConnectivityStatus>) {
        source.collect(StatusFlowCollector(collector))
    }
}
