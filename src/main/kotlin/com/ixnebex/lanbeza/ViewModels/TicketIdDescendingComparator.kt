/*
 * Orders tickets by ticketId, highest first: compare(5, 9) calls compareValues(9, 5), so 9 sorts
 * first.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.CreateTicketResponse

// 包内顶层普通类，仅按工单号降序比较
class TicketIdDescendingComparator : Comparator<CreateTicketResponse> {
    override fun compare(a: CreateTicketResponse, b: CreateTicketResponse): Int {
        return compareValues(b.ticketId, a.ticketId)
    }
}
