package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.Message
import io.github.aakira.napier.Napier
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock

/**
 * Sync latest messages while uploads are in progress.
 * Fetches newest page and merges new messages into cache, keeping uploading placeholders intact
 */
private suspend fun TicketMessageCacheManager.refreshLatestMessages(
    ticketId: String,
    uploadingMessageIds: Set<String>
): List<Message> {
    return try {
        Napier.i("[MESSAGE_CACHE] Refreshing latest messages for ticket $ticketId (${uploadingMessageIds.size} active uploads)")
        
        // Fetch latest page from backend
        val latestPageResponse = withContext(applicationScope.coroutineContext) {
            // A null page argument asks for the newest page. It runs in the application scope's
            // context rather than the caller's.
            ApiService.getTicketMessagesPaginated(ticketId, null)
        }
        
        // Get current cached messages
        val cachedMessages = cachedMessageDao.getMessagesForTicketOnce(ticketId)
        
        // Create unique keys for existing messages to prevent duplicates
        val existingMessageKeys = cachedMessages
            .filter { !uploadingMessageIds.contains(it.data) } // Exclude our current uploading placeholders from comparison
            .map { "${it.createdAt}_${it.senderId}_${it.type}_${it.data.hashCode()}" }
            .toSet()
        
        // Find new messages whose keys are not already in the cache
        val newMessages = latestPageResponse.content.filter { message ->
            val messageKey = "${message.createdAt}_${message.senderId}_${message.type}_${message.data.hashCode()}"
            // A fetched message is new unless an unfiltered cached row matches its timestamp,
            // sender, type and data hash. Placeholders whose data is an uploading id are excluded,
            // so a server copy with that same data is still inserted.
            !existingMessageKeys.contains(messageKey)
        }
        
        Napier.i("[MESSAGE_CACHE] Found ${newMessages.size} new messages to add")
        
        if (newMessages.isNotEmpty()) {
            // Convert to CachedMessage entities and insert
            val cachedNewMessages = newMessages.map { it.toCachedMessage(ticketId) }
            cachedMessageDao.insertMessages(cachedNewMessages)
            
            // Trigger notifications for new messages
            applicationScope.launch {
                // Launched, not awaited: the method returns without waiting, and errors thrown
                // here never reach the catch below.
                notifyNewMessages(newMessages, ticketId)
            }
        }
        
        // Update sync timestamp for messages
        cacheMetadataDao.setLastFetchTime("messages_$ticketId", Clock.System.now().toEpochMilliseconds())
        
        // Return updated cached messages (now includes both old and new, with uploads intact)
        val allMessages = cachedMessageDao.getMessagesForTicketOnce(ticketId)
        // The cache is re-read so the result holds inserted rows and untouched placeholders.
        allMessages.map { it.toMessage() }
        
    } catch (e: Exception) {
        Napier.e("[MESSAGE_CACHE] Error refreshing latest messages for ticket $ticketId: ${e.message}")
        // Return current cache on error, including any uploading placeholders
        val cachedMessages = cachedMessageDao.getMessagesForTicketOnce(ticketId)
        // The fetch time is left unchanged on failure.
        cachedMessages.map { it.toMessage() }
    }
}
