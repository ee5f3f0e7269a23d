/*
 * Five ticket filter constants; no labels or behavior attached here.
 */
package com.ixnebex.lanbeza.ui.Ticket

enum class TicketFilter {
    ALL, UNREPLIED, REPLIED, CANCELLED, CLOSED
}
