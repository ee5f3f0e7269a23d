/*
 * Passes true values on to the wrapped collector and drops every false.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.flow.FlowCollector

internal class TrueOnlyCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) downstream.emit(value)
    }
}
