/*
 * Returns a ticket's messages, using the local cache when it is valid and not flagged for refresh,
 * and otherwise fetching a page from the network and storing it with its pagination info. A cache
 * hit returns at once and starts background preload and refresh work in the application scope. Any
 * exception falls back to the cached rows, even stale ones, and that list may be empty.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.Message
import com.ixnebex.lanbeza.Network.MessagePaginationInfo
import io.github.aakira.napier.Napier
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun TicketMessageCacheManager.getMessages(
    ticketId: String,
    page: Int? = null,
    forceRefresh: Boolean = false
): List<Message> {
    return try {
        // Check if we have valid cached data
        val needsRefresh = forceRefresh || 
                          !isMessageCacheValid(ticketId) ||
                          shouldForceRefreshForRecentActivity(ticketId)
        
        if (!needsRefresh) {
            val cachedMessages = cachedMessageDao.getMessagesForTicketOnce(ticketId)
            // A valid but empty cache counts as a miss, so control falls through to the network
            // fetch.
            if (cachedMessages.isNotEmpty()) {
                Napier.i("[MESSAGE_CACHE] Using cached messages for ticket $ticketId: ${cachedMessages.size}")
                
                // These launches are not awaited, so the cached list is returned before preload or
                // refresh finish.
                applicationScope.launch {
                    getMessagesPreload(ticketId)
                }
                
                applicationScope.launch {
                    getMessagesRefresh(ticketId)
                }
                
                return cachedMessages.map { it.toMessage() }
            }
        }
        
        // No cached data, forced refresh, or cache is stale - fetch from network
        val safePage = page
        val response = withContext(applicationScope.coroutineContext) {
            fetchMessagesPage(ticketId, safePage ?: 0)
        }
        
        // Clear old data for the ticket when no page is given
        if (safePage == null) {
            // Only a null page clears the ticket's rows first, so an explicit page, even 0, merges
            // into the existing cache.
            cachedMessageDao.deleteMessagesForTicket(ticketId)
        }
        
        // Cache the response
        cacheMessages(ticketId, response.content)
        
        // Cache pagination info
        val paginationInfo = MessagePaginationInfo(
            currentPage = response.number,
            totalPages = response.totalPages,
            totalElements = response.totalElements,
            hasNext = response.number < (response.totalPages - 1)
        )
        // hasNext above treats pages as zero-based, so page 2 of 3 gives 2 < 2, false, marking the
        // last page.
        cachePaginationInfo(ticketId, paginationInfo)
        
        applicationScope.launch {
            getMessagesRetryPreload(ticketId)
        }
        
        Napier.i("[MESSAGE_CACHE] Fetched and cached ${response.content.size} messages for ticket $ticketId")
        
        // The network content is returned as received, not re-read from the cache.
        response.content
    } catch (e: Exception) {
        Napier.e("[MESSAGE_CACHE] Error getting messages for ticket $ticketId: ${e.message}")
        // Fallback to cached data even if expired
        val cachedMessages = cachedMessageDao.getMessagesForTicketOnce(ticketId)
        // This read happens inside the catch block, so a DAO failure here propagates to the
        // caller.
        cachedMessages.map { it.toMessage() }
    }
}
