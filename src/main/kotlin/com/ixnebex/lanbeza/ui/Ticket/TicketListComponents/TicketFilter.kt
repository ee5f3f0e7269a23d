/*
 * Seven constants in declaration order, so ALL has ordinal zero and CANCELLED six.
 */
package com.ixnebex.lanbeza.ui.Ticket.TicketListComponents

enum class TicketFilter {
    ALL,
    AI_UNREPLIED,
    AI_REPLIED,
    UNREPLIED,
    REPLIED,
    CLOSED,
    CANCELLED
}
