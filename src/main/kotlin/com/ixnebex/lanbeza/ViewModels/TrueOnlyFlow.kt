/*
 * Wraps a Boolean flow so that each collection forwards only its true values, through
 * TrueOnlyCollector.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TrueOnlyFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(TrueOnlyCollector(collector))
    }
}
