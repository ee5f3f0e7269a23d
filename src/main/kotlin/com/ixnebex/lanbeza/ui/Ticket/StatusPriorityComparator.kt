/*
 * Orders nodes by the rank their status has in statusPriority, with lower ranks first and no
 * secondary ordering.
 */
package com.ixnebex.lanbeza.ui.Ticket

import com.ixnebex.lanbeza.Network.AllNodes
import kotlin.comparisons.compareValues

private class StatusPriorityComparator : Comparator<AllNodes> {
    override fun compare(a: AllNodes, b: AllNodes): Int {
        // A status absent from the map gets Int.MAX_VALUE, so it sorts after every smaller rank
        // and ties with other unlisted statuses.
        val aRank = statusPriority[a.status] ?: Int.MAX_VALUE
        val bRank = statusPriority[b.status] ?: Int.MAX_VALUE
        return compareValues(aRank, bRank)
    }
}
