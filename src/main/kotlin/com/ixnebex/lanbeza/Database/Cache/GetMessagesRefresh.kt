/*
 * Passes the ticket id straight to refreshLatestMessages, adding no other logic.
 */
package com.ixnebex.lanbeza.Database.Cache

suspend fun TicketMessageCacheManager.getMessagesRefresh(ticketId: String) {
    refreshLatestMessages(ticketId)
}
