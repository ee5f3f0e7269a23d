/*
 * Seven constants, identical in names and order to TicketFilter, with ALL at ordinal zero.
 */
package com.ixnebex.lanbeza.ui.Ticket.TicketListComponents

enum class DisplayFilter {
    ALL,
    AI_UNREPLIED,
    AI_REPLIED,
    UNREPLIED,
    REPLIED,
    CLOSED,
    CANCELLED
}
