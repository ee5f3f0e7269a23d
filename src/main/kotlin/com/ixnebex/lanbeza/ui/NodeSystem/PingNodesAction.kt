/*
 * Suspend action that probes latency for a fixed node list in batches and streams each result map
 * into the NodeViewModel. The pinging flag is cleared three seconds after the flow completes.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.probeNodeLatenciesInBatches
import com.ixnebex.lanbeza.ViewModels.NodeViewModel

import kotlinx.coroutines.delay

/**
 * Ping 节点 Lambda
 */
internal class PingNodesAction(
    private val nodeViewModel: NodeViewModel,
    private val nodes: List<AllNodes>,
    private val setIsPinging: (Boolean) -> Unit
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        probeNodeLatenciesInBatches(nodes).collect(LatencyResultsCollector(nodeViewModel))
        // Keeps the pinging flag set for 3000 ms after the last batch before it is cleared.
        delay(3000)
        setIsPinging(false)
    }
}
