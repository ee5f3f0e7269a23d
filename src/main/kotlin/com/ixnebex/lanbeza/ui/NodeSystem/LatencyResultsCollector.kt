/*
 * Forwards each latency map emitted by a flow to NodeViewModel.updateLatencyResults, making one
 * call per emission.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import com.ixnebex.lanbeza.ViewModels.NodeViewModel

/**
 * 延迟结果收集器
 */
internal class LatencyResultsCollector(
    private val nodeViewModel: NodeViewModel
) : kotlinx.coroutines.flow.FlowCollector<Map<String, Long>> {
    override suspend fun emit(results: Map<String, Long>) {
        nodeViewModel.updateLatencyResults(results)
    }
}
