/*
 * Forwards only true values to the wrapped collector and silently drops every false one.
 */
package com.ixnebex.lanbeza.Core

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for connected-only events.
 */
class ConnectedOnlyFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            collector.emit(value)
        }
    }
}
