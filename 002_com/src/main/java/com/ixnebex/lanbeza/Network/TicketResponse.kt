/*
 * Holds one page of Ticket entries with item, page and current-page counts, serializable through
 * kotlinx.serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class TicketResponse(
    val workOrders: List<Ticket>,
    val totalItems: Int,
    val totalPages: Int,
    val currentPage: Int
)
