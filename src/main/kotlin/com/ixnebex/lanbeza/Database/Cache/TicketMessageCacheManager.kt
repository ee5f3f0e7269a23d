package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.Message
import com.ixnebex.lanbeza.Network.MessagePaginationInfo
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock

/**
 * Cache manager for ticket messages with automatic image preloading
 * Integrates with ChatImageCacheManager for image handling
 */
class TicketMessageCacheManager(
    val cachedMessageDao: CachedTicketMessageDao,
    private val cachedPaginationDao: CachedTicketPaginationDao,
    val cacheMetadataDao: CacheMetadataDao,
    val apiService: APIService,
    val chatImageCacheManager: ChatImageCacheManager
) {

    /**
     * SupervisorJob keeps one failed preload from cancelling the scope or its other launches.
     * Every withContext here adds this scope's Job, so those blocks run as children of
     * applicationScope, not of the caller.
     */
    val applicationScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    companion object {
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The L suffix makes the product a Long.
        private const val MESSAGE_CACHE_EXPIRY = 7 * 24 * 60 * 60 * 1000L // 7 days in milliseconds
        private const val PAGINATION_CACHE_EXPIRY = 7 * 24 * 60 * 60 * 1000L // 7 days
        private const val FRESH_MESSAGE_CHECK_INTERVAL = 1 * 60 * 1000L

        // Cache size limits
        private const val MAX_MESSAGES_PER_TICKET = 10_000
        private const val MAX_TOTAL_CACHED_MESSAGES = 10_000
    }

    // ============== MESSAGE CACHING METHODS ==============

    /**
     * Get messages, served from cache when it is still fresh, otherwise from the server
     */
    suspend fun getMessages(
        ticketId: String,
        page: Int? = null,
        forceRefresh: Boolean = false
    ): List<Message> = withContext(applicationScope.coroutineContext + Dispatchers.IO) {
        try {
            // Only a fetch made 30 seconds ago or less skips the network, because the
            // recent-activity check returns true for any older or missing timestamp. Given that,
            // the 120-second validity check below always passes whenever it is reached. For
            // example, a fetch 45 s ago triggers a refresh, and one 20 s ago serves the cache.
            val needsRefresh = forceRefresh || shouldForceRefreshForRecentActivity(ticketId)
            if (!needsRefresh && (page ?: 0) == 0 && isMessageCacheValid(ticketId)) {
                val cached = cachedMessageDao.getMessagesForTicketOnce(ticketId)
                // A fresh but empty cache still falls through to the server.
                if (cached.isNotEmpty()) {
                    // Returns the cached rows without any network call.
                    return@withContext cached.map { it.toMessage() }
                }
            }
            // A null page is requested as page 0.
            val response = apiService.getMessages(ticketId, page ?: 0)
            // cacheMessages catches its own errors, so a database failure still returns the server
            // content.
            cacheMessages(ticketId, response.content)
            response.content
        } catch (e: Exception) {
            Napier.e("[MESSAGE_CACHE] Error getting messages for ticket $ticketId: ${e.message}")
            emptyList()
        }
    }

    /**
     * Pre-cache images for a ticket to improve viewing experience
     * Image loading is handled by ChatImageCacheManager
     */
    suspend fun preloadImagesForTicket(ticketId: String) {
        applicationScope.launch {
            try {
                // Runs in the background and returns at once. Because the loop sits inside one
                // try, a failing image stops the remaining ones from loading.
                cachedMessageDao.getMessagesForTicketOnce(ticketId)
                    .filter { it.type == "IMAGE" && it.data.isNotEmpty() }
                    .forEach { chatImageCacheManager.getImageData(ticketId, it.data) }
            } catch (e: Exception) {
                Napier.e("[MESSAGE_CACHE] Error preloading images for ticket $ticketId: ${e.message}")
            }
        }
    }

    /**
     * Fetch download URL with cache integration
     */
    suspend fun fetchDownloadUrlWithCache(
        ticketId: String,
        imageId: String
    ): String? = withContext(applicationScope.coroutineContext + Dispatchers.IO) {
        try {
            // Use ChatImageCacheManager to get cached URL
            chatImageCacheManager.getImageUrl(ticketId, imageId)
        } catch (e: Exception) {
            Napier.e("[MESSAGE_CACHE] Error fetching cached download URL: ${e.message}")
            // Any error from the image cache is reported to callers as null.
            null
        }
    }


    /**
     * Get image data with caching
     * Returns cached image data if available, otherwise fetches it
     */
    suspend fun getImageDataWithCache(
        ticketId: String,
        imageId: String
    ): ByteArray? = withContext(applicationScope.coroutineContext + Dispatchers.IO) {
        try {
            chatImageCacheManager.getImageData(ticketId, imageId)
        } catch (e: Exception) {
            Napier.e("[MESSAGE_CACHE] Error getting cached image data: ${e.message}")
            null
        }
    }

    // ============== MESSAGE MANAGEMENT ==============

    /**
     * Add a new message to cache
     * Skips messages that are already cached
     */
    suspend fun addMessage(ticketId: String, message: Message) {
        withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                // Get existing messages to check for duplicates
                val existingMessages = cachedMessageDao.getMessagesForTicketOnce(ticketId)
                // Two messages are treated as the same when creation time, sender, type and the
                // hash of data all match. The check scans every cached row for the ticket, so its
                // cost grows with ticket size.
                val messageKey = "${message.createdAt}_${message.senderId}_${message.type}_${message.data.hashCode()}"

                // Check if message already exists
                val isDuplicate = existingMessages.any { cached ->
                    val cachedKey = "${cached.createdAt}_${cached.senderId}_${cached.type}_${cached.data.hashCode()}"
                    cachedKey == messageKey
                }

                // A duplicate leaves both the cache and the fetch timestamp untouched.
                if (isDuplicate) {
                    Napier.w("[MESSAGE_CACHE] Duplicate message detected, skipping: $messageKey")
                    return@withContext
                }

                // Add to cache
                val cachedMessage = message.toCachedMessage(ticketId)
                cachedMessageDao.insertMessage(cachedMessage)

                // Check if this message has an image and preload it
                if (message.type == "IMAGE" && message.data.isNotEmpty()) {
                    // Launch preloading in background via our applicationScope
                    applicationScope.launch {
                        try {
                            chatImageCacheManager.getImageData(ticketId, message.data)
                        } catch (e: Exception) {
                            Napier.e("[MESSAGE_CACHE] Error preloading image: ${e.message}")
                        }
                    }
                }

                // Update metadata
                cacheMetadataDao.setLastFetchTime("messages_$ticketId", Clock.System.now().toEpochMilliseconds())

                Napier.i("[MESSAGE_CACHE] Added new message to cache for ticket $ticketId")
            } catch (e: Exception) {
                Napier.e("[MESSAGE_CACHE] Error adding message to cache: ${e.message}")
            }
        }
    }

    /**
     * Refresh latest messages from the server and update the cache
     */
    suspend fun refreshLatestMessages(
        ticketId: String,
        uploadingMessageIds: Set<String> = emptySet()
    ): List<Message> = withContext(applicationScope.coroutineContext + Dispatchers.IO) {
        try {
            // Always fetches the first page, regardless of how far the user has paged.
            val response = apiService.getMessages(ticketId, 0)
            cacheMessages(ticketId, response.content)
            response.content
        } catch (e: Exception) {
            Napier.e("[MESSAGE_CACHE] Error refreshing messages for ticket $ticketId: ${e.message}")
            emptyList()
        }
    }

    /**
     * Check if we should force refresh for recently active tickets
     * Uses cache timestamps to determine if this is an active conversation
     */
    suspend fun shouldForceRefreshForRecentActivity(ticketId: String): Boolean {
        return try {
            // A missing timestamp reads as 0, which takes the "no cache" branch.
            val lastFetchTime = cacheMetadataDao.getLastFetchTime("messages_$ticketId") ?: 0L
            val currentTime = Clock.System.now().toEpochMilliseconds()

            // Branch order only picks the log message. Any age over 30,000 ms returns true, so the
            // 300,000 ms (5 minute) branch changes nothing but the text logged.
            when {
                // No cache = definitely force refresh
                lastFetchTime == 0L -> {
                    Napier.i("[MESSAGE_CACHE] No cache exists, forcing refresh")
                    true
                }
                // Cache older than 5 minutes = force refresh
                currentTime - lastFetchTime > 300_000L -> {
                    Napier.i("[MESSAGE_CACHE] Cache older than 5 minutes, forcing refresh")
                    true
                }
                // Cache more than 30 seconds old = force refresh for active conversations
                currentTime - lastFetchTime > 30_000L -> {
                    Napier.i("[MESSAGE_CACHE] Cache older than 30 seconds, forcing refresh for active conversation")
                    true
                }
                else -> false
            }
        } catch (e: Exception) {
            Napier.e("[MESSAGE_CACHE] Error checking recent activity: ${e.message}")
            // When the check fails, a refresh is preferred over stale data.
            true // Default to force refresh on error
        }
    }

    // ============== PERFORMANCE OPTIMIZATIONS ==============

    /**
     * Clear cache for a ticket, including its images
     */
    suspend fun clearTicketCache(ticketId: String) {
        withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                cachedMessageDao.deleteMessagesForTicket(ticketId)
                cachedPaginationDao.deletePaginationInfo(ticketId)
                // Removing the fetch time makes the next getMessages call treat the ticket as
                // uncached and refresh.
                cacheMetadataDao.deleteCacheMetadata("messages_$ticketId")

                // Also clear image cache for this ticket
                chatImageCacheManager.clearTicketImageCache(ticketId)

                Napier.i("[MESSAGE_CACHE] Cleared cache for ticket $ticketId including images")
            } catch (e: Exception) {
                Napier.e("[MESSAGE_CACHE] Error clearing ticket cache: ${e.message}")
            }
        }
    }

    /**
     * Clear all cache, including image cache
     */
    suspend fun clearAllCache() {
        withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                // Fetch-time metadata is kept here. The empty-cache check in getMessages still
                // forces a server fetch afterwards.
                cachedMessageDao.deleteAllMessages()
                cachedPaginationDao.deleteAllPaginationInfo()

                // Clear all image cache
                chatImageCacheManager.clearAllImageCache()

                Napier.i("[MESSAGE_CACHE] Cleared all message cache including images")
            } catch (e: Exception) {
                Napier.e("[MESSAGE_CACHE] Error clearing all cache: ${e.message}")
            }
        }
    }

    /**
     * Cleanup expired cache, including image cache
     */
    suspend fun cleanupExpiredCache() {
        withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                val currentTime = Clock.System.now().toEpochMilliseconds()

                // Clean up expired messages
                cachedMessageDao.deleteExpiredMessages(currentTime - MESSAGE_CACHE_EXPIRY)

                // Clean up expired pagination info
                cachedPaginationDao.deleteExpiredPaginationInfo(currentTime - PAGINATION_CACHE_EXPIRY)

                // Clean up expired image cache via ChatImageCacheManager
                chatImageCacheManager.cleanupExpiredCache()

                Napier.i("[MESSAGE_CACHE] Cleaned up expired cache entries including images")
            } catch (e: Exception) {
                Napier.e("[MESSAGE_CACHE] Error cleaning up expired cache: ${e.message}")
            }
        }
    }

    /**
     * Get cache statistics, including image cache stats
     */
    suspend fun getCacheStats(): Map<String, Any> = withContext(applicationScope.coroutineContext + Dispatchers.IO) {
        try {
            val imageStats = chatImageCacheManager.getCacheStats()
            val baseStats = mapOf(
                "total_cached_messages" to 0,
                "cached_tickets_count" to 0,
                "cache_size_estimate_kb" to 0
            )
            // On a key collision, the image stats replace the base values, since the right-hand
            // map wins in +.
            baseStats + imageStats
        } catch (e: Exception) {
            Napier.e("[MESSAGE_CACHE] Error getting cache stats: ${e.message}")
            emptyMap()
        }
    }

    // ============== QUERY METHODS ==============

    /**
     * Get messages as a reactive Flow for real-time updates
     */
    fun getMessagesFlow(ticketId: String): Flow<List<Message>> =
        cachedMessageDao.getMessagesForTicket(ticketId).map { cached ->
            cached.map { it.toMessage() }
        }

    /**
     * Load more messages for pagination
     */
    suspend fun loadMoreMessages(ticketId: String, page: Int): List<Message> =
        withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                val response = withContext(applicationScope.coroutineContext) {
                    apiService.getMessages(ticketId, page)
                }
                val newCachedMessages = response.content.map { it.toCachedMessage(ticketId) }
                // Paged results neither update the fetch timestamp nor trigger size trimming, so
                // they don't affect freshness checks.
                cachedMessageDao.addMessagesToTicket(ticketId, newCachedMessages)

                Napier.i("[MESSAGE_CACHE] Loaded ${response.content.size} more messages for ticket $ticketId (page $page)")
                response.content
            } catch (e: Exception) {
                Napier.e("[MESSAGE_CACHE] Error loading more messages for ticket $ticketId: ${e.message}")
                emptyList()
            }
        }

    /**
     * Get pagination info
     */
    suspend fun getPaginationInfo(ticketId: String): MessagePaginationInfo? =
        withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                val cached = cachedPaginationDao.getPaginationInfo(ticketId)
                // Null when no pagination row exists for the ticket.
                cached?.toMessagePaginationInfo()
            } catch (e: Exception) {
                Napier.e("[MESSAGE_CACHE] Error getting pagination info: ${e.message}")
                null
            }
        }

    // ============== PRIVATE HELPER METHODS ==============

    /**
     * Cache messages with proper conversion
     */
    suspend fun cacheMessages(ticketId: String, messages: List<Message>) {
        try {
            val cachedMessages = messages.map { it.toCachedMessage(ticketId) }
            cachedMessageDao.insertMessages(cachedMessages)
            // The timestamp is set only after the insert succeeds, so a failed insert leaves the
            // old freshness in place.
            cacheMetadataDao.setLastFetchTime("messages_$ticketId", Clock.System.now().toEpochMilliseconds())

            // Manage cache size after adding new messages
            manageCacheSize(ticketId)

            Napier.i("[MESSAGE_CACHE] Cached ${messages.size} messages for ticket $ticketId")
        } catch (e: Exception) {
            Napier.e("[MESSAGE_CACHE] Error caching messages: ${e.message}")
        }
    }

    /**
     * Cache pagination info
     */
    suspend fun cachePaginationInfo(ticketId: String, paginationInfo: MessagePaginationInfo) {
        try {
            val cachedPagination = paginationInfo.toCachedPagination(ticketId)
            cachedPaginationDao.insertPaginationInfo(cachedPagination)
            Napier.i("[MESSAGE_CACHE] Cached pagination info for ticket $ticketId")
        } catch (e: Exception) {
            Napier.e("[MESSAGE_CACHE] Error caching pagination info: ${e.message}")
        }
    }

    /**
     * Check if cached messages are still valid (fetched within the last 2 minutes)
     */
    suspend fun isMessageCacheValid(ticketId: String): Boolean {
        return try {
            val lastFetchTime = cacheMetadataDao.getLastFetchTime("messages_$ticketId") ?: 0L
            val currentTime = Clock.System.now().toEpochMilliseconds()
            val cacheExpiry = 120_000L

            // A negative age, for example after the clock moves back, also counts as valid.
            val isValid = (currentTime - lastFetchTime) < cacheExpiry
            Napier.i("[MESSAGE_CACHE] Cache validity for $ticketId: $isValid (age: ${(currentTime - lastFetchTime) / 1000}s)")

            isValid
        } catch (e: Exception) {
            Napier.e("[MESSAGE_CACHE] Error checking cache validity: ${e.message}")
            false
        }
    }

    /**
     * Manage cache size - remove old messages if limit exceeded
     */
    private suspend fun manageCacheSize(ticketId: String) {
        try {
            val messageCount = cachedMessageDao.getMessageCountForTicket(ticketId)

            // Trimming starts only above 10,000 rows and then keeps the newest 5,000. For example,
            // 10,001 cached messages become 5,000.
            if (messageCount > MAX_MESSAGES_PER_TICKET) {
                // Keep only the latest messages
                val messages = cachedMessageDao.getMessagesForTicketOnce(ticketId)
                val messagesToKeep = messages
                    .sortedByDescending { it.createdAt }
                    .take(MAX_MESSAGES_PER_TICKET / 2) // Keep half of the limit

                // Delete all and re-insert the messages we want to keep
                cachedMessageDao.deleteMessagesForTicket(ticketId)
                cachedMessageDao.insertMessages(messagesToKeep)

                Napier.i("[MESSAGE_CACHE] Cleaned up messages for ticket $ticketId, kept ${messagesToKeep.size}")
            }
        } catch (e: Exception) {
            Napier.e("[MESSAGE_CACHE] Error managing cache size: ${e.message}")
        }
    }

    /**
     * Currently does nothing
     */
    fun cleanup() {
    }
}
