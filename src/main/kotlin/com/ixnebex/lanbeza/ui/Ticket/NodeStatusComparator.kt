package com.ixnebex.lanbeza.ui.Ticket

import com.ixnebex.lanbeza.Network.AllNodes

// Orders nodes by status priority; statuses without a priority come last
internal class NodeStatusComparator : Comparator<AllNodes> {
    override fun compare(a: AllNodes, b: AllNodes): Int {
        // Two unknown statuses both map to Int.MAX_VALUE, so they compare equal.
        return compareValues(statusPriority[a.status] ?: Int.MAX_VALUE, statusPriority[b.status] ?: Int.MAX_VALUE)
    }
}
