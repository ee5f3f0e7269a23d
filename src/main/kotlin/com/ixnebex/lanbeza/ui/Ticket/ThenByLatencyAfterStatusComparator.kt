/*
 * Layers a latency tiebreak over another node comparator, reading latencies from Compose state on
 * each comparison so lower measured latency comes first.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.AllNodes
import kotlin.comparisons.compareValues

private class ThenByLatencyAfterStatusComparator(
    private val previous: Comparator<AllNodes>,
    private val latencyResultsState: State<Map<String, Long>>,
) : Comparator<AllNodes> {
    override fun compare(a: AllNodes, b: AllNodes): Int {
        val primary = previous.compare(a, b)
        // Latency only decides when previous reports equality, so the wrapped ordering always
        // takes precedence.
        return if (primary != 0) primary else compareValues(latencyOf(a), latencyOf(b))
    }

    private fun latencyOf(node: AllNodes): Long {
        // Trimming the IP keeps surrounding whitespace in node.ip from missing the map key.
        val latency = latencyResultsState.value[node.ip.trim()]
        // Missing or negative values become Long.MAX_VALUE, so a node at 12 ms sorts before one at
        // -1.
        return if (latency == null || latency < 0) Long.MAX_VALUE else latency
    }
}
