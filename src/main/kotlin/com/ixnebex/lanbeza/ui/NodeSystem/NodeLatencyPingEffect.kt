package com.ixnebex.lanbeza.ui.NodeSystem

import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.probeNodeLatenciesInBatches
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import kotlinx.coroutines.delay

/**
 * 批量测量节点延迟并交给 ViewModel 处理，
 * 结束后上报测速统计，3 秒后清除测速中状态。
 */
private suspend fun runNodeLatencyPing(
    targetNodeList: List<AllNodes>,
    nodeViewModel: NodeViewModel,
    isPingingNodeLatency: MutableState<Boolean>
) {
    probeNodeLatenciesInBatches(targetNodeList).collect(
        LatencyResultsCollector(nodeViewModel)
    )
    // Runs only after collect returns, so the upload follows every batch result; the pinging flag
    // then stays true three more seconds.
    nodeViewModel.uploadPingNodeStatistics()
    delay(3000L)
    setIsPinging(
        isPingingNodeLatency,
        false
    )
}

private fun setIsPinging(isPinging: MutableState<Boolean>, value: Boolean) {
    isPinging.value = value
}

/**
 * Marks the ping as running and measures every node in the background; the ping button stays
 * disabled until the run has finished.
 */
fun startPingTest(
    coroutineScope: CoroutineScope,
    isPingingState: MutableState<Boolean>,
    nodes: List<AllNodes>,
    nodeViewModel: NodeViewModel
) {
    setIsPinging(isPingingState, true)
    coroutineScope.launch {
        runNodeLatencyPing(nodes, nodeViewModel, isPingingState)
    }
}
