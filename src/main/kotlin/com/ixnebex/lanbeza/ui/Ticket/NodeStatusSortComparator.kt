package com.ixnebex.lanbeza.ui.Ticket

import com.ixnebex.lanbeza.Network.AllNodes

// Orders nodes by status priority; statuses without a priority come last
internal class NodeStatusSortComparator : Comparator<AllNodes> {
    override fun compare(a: AllNodes, b: AllNodes): Int {
        // Nodes with equal priority compare as 0, so a stable sort keeps their order.
        return compareValues(statusPriority[a.status] ?: Int.MAX_VALUE, statusPriority[b.status] ?: Int.MAX_VALUE)
    }
}
