/*
 * Sorts nodes by status rank from statusPriority, smaller ranks first, leaving equal ranks
 * unordered relative to each other.
 */
package com.ixnebex.lanbeza.ui.Ticket

import com.ixnebex.lanbeza.Network.AllNodes
import kotlin.comparisons.compareValues

private class StatusPrioritySortComparator : Comparator<AllNodes> {
    override fun compare(a: AllNodes, b: AllNodes): Int {
        // Unknown statuses fall back to Int.MAX_VALUE, placing them at the end of any sort by this
        // comparator.
        val aRank = statusPriority[a.status] ?: Int.MAX_VALUE
        val bRank = statusPriority[b.status] ?: Int.MAX_VALUE
        return compareValues(aRank, bRank)
    }
}
