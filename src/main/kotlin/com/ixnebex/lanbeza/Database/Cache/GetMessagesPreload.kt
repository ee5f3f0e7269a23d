/*
 * Passes the ticket id straight to preloadImagesForTicket, adding no other logic.
 */
package com.ixnebex.lanbeza.Database.Cache

suspend fun TicketMessageCacheManager.getMessagesPreload(ticketId: String) {
    preloadImagesForTicket(ticketId)
}
