/*
 * Reads a ticket's cached rows once from the DAO, without conversion or sorting.
 */
package com.ixnebex.lanbeza.Database.Cache

internal suspend fun TicketMessageCacheManager.loadTicketMessagesOnce(ticketId: String): List<CachedTicketMessage> {
    return cachedMessageDao.getMessagesForTicketOnce(ticketId)
}
