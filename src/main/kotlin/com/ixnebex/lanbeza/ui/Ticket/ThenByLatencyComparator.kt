/*
 * Extends a previous node comparator with a latency tiebreak taken from Compose state, ordering
 * faster nodes first among equals.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.AllNodes
import kotlin.comparisons.compareValues

private class ThenByLatencyComparator(
    private val previous: Comparator<AllNodes>,
    private val latencyResultsState: State<Map<String, Long>>,
) : Comparator<AllNodes> {
    override fun compare(a: AllNodes, b: AllNodes): Int {
        val primary = previous.compare(a, b)
        // A nonzero result from previous is returned unchanged; latency is compared only on ties.
        return if (primary != 0) primary else compareValues(latencyOf(a), latencyOf(b))
    }

    private fun latencyOf(node: AllNodes): Long {
        // Lookup uses the trimmed IP as the key into the current latency map.
        val latency = latencyResultsState.value[node.ip.trim()]
        // Nodes with no entry or a negative latency count as slowest, e.g. 40 sorts before null.
        return if (latency == null || latency < 0) Long.MAX_VALUE else latency
    }
}
