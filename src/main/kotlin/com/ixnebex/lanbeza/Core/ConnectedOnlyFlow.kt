package com.ixnebex.lanbeza.Core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that passes through only true (connected) values.
 */
class ConnectedOnlyFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    /**
     * Downstream only ever sees true, and this completes when source completes.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ConnectedOnlyFlowCollector(collector))
    }
}
