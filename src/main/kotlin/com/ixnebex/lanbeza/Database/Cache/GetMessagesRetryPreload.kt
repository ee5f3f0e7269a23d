/*
 * Same as getMessagesPreload: passes the ticket id to preloadImagesForTicket.
 */
package com.ixnebex.lanbeza.Database.Cache

suspend fun TicketMessageCacheManager.getMessagesRetryPreload(ticketId: String) {
    preloadImagesForTicket(ticketId)
}
