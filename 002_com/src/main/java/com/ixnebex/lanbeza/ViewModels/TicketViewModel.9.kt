package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.graphics.ImageBitmap
import com.ixnebex.lanbeza.Database.Cache.TicketMessageCacheManager
import com.ixnebex.lanbeza.Network.Message
import com.ixnebex.lanbeza.Network.MessagePaginationInfo
import com.ixnebex.lanbeza.Network.SendMessageRequest
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException

@OptIn(kotlin.io.encoding.ExperimentalEncodingApi::class)
class TicketViewModel(
) : BaseApiViewModel() {

    // Cache manager for messages
    private val messageCache = TicketMessageCacheManager.getInstance()

    // Application scope for background operations
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // Messages state
    private val _messages = MutableStateFlow<Map<String, List<Message>>>(emptyMap())

    // Pagination state per ticket
    private val _messagesPageInfo = MutableStateFlow<Map<String, MessagePaginationInfo>>(emptyMap())

    // Image cache state
    private val _imageBitmaps = MutableStateFlow<Map<String, ImageBitmap>>(emptyMap())
    /**
     * Working image store; _imageBitmaps only ever receives snapshots of it.
     */
    private val memoryImageCache = mutableMapOf<String, ImageBitmap>()

    /**
     * Sends a system message
     */
    private fun sendSystemMessage(ticketId: String, messageText: String) {
        val systemMessage = SendMessageRequest(
            isImage = false,
            type = "Text",
            data = messageText
        )

        // Send the message using the existing message sending logic
        applicationScope.launch {
            try {
                val response = withContext(applicationScope.coroutineContext) {
                    sendMessageRequest(ticketId, systemMessage)
                }
                // Built from the server response rather than the request, so the server's
                // createdAt and senderId are kept.
                val message = Message(
                    response.type,
                    response.data,
                    response.createdAt,
                    response.isUserMessage,
                    null,
                    response.senderId,
                    true
                )
                // The cache is written before the UI state, so a cache failure means the message
                // is never shown.
                messageCache.addMessage(
                    ticketId = ticketId,
                    message = message
                )

                // Add the response message to the messages list
                val currentMap = _messages.value.toMutableMap()
                val currentMessages = currentMap[ticketId] ?: emptyList()
                // Appending keeps the newest message last; a ticket with no messages yet starts
                // from an empty list.
                val updatedMessages = currentMessages + message
                currentMap[ticketId] = updatedMessages
                _messages.value = currentMap

            } catch (e: kotlinx.serialization.SerializationException) {
                Napier.e("[TicketViewModel] - System message JSON parsing error: ${e.message}")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - System message error: ${e.message}")
            }
        }
    }

    /**
     * Clear cache for specific ticket and its images
     */
    fun clearTicketMessageCache(ticketId: String) {
        applicationScope.launch {
            try {
                // The persistent cache is cleared first, so if it throws, the in-memory state
                // below stays as it was.
                messageCache.clearTicketCache(ticketId)

                // Messages are read before removal so their image keys can still be found
                val ticketMessages = _messages.value[ticketId] ?: emptyList()

                // Clear from runtime state
                val currentMap = _messages.value.toMutableMap()
                currentMap.remove(ticketId)
                _messages.value = currentMap

                // Clear pagination info
                val currentPaginationMap = _messagesPageInfo.value.toMutableMap()
                currentPaginationMap.remove(ticketId)
                _messagesPageInfo.value = currentPaginationMap

                // Clear associated image cache
                val imageKeys = memoryImageCache.keys.filter { key ->
                    ticketMessages.any { it.type == "IMAGE" && it.data == key }
                }

                imageKeys.forEach { key ->
                    memoryImageCache.remove(key)
                }

                // Publishes a fresh copy of memoryImageCache so collectors get a new map value
                // rather than the mutable map itself.
                _imageBitmaps.value = memoryImageCache.toMap()

                Napier.i("[TicketViewModel] - Cleared message and image cache for ticket $ticketId")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error clearing message cache: ${e.message}")
            }
        }
    }

    /**
     * Clear all message cache and images
     */
    fun clearAllMessageCache() {
        applicationScope.launch {
            try {
                // As with the single-ticket clear, a failure here leaves all in-memory state
                // untouched.
                messageCache.clearAllCache()
                _messages.value = emptyMap()
                _messagesPageInfo.value = emptyMap()

                memoryImageCache.clear()
                _imageBitmaps.value = emptyMap()

                Napier.i("[TicketViewModel] - Cleared all message and image cache")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error clearing all message cache: ${e.message}")
            }
        }
    }

    /**
     * Get cache statistics including image stats
     */
    suspend fun getMessageCacheStats(): Map<String, Any> {
        return try {
            val cacheStats = messageCache.getCacheStats()
            val imageStats = mapOf(
                "memory_image_cache_size" to memoryImageCache.size,
                "memory_cached_image_keys" to memoryImageCache.keys.toList()
            )
            // On a key clash, the image stats on the right replace the cache stats.
            cacheStats + imageStats
        } catch (e: Exception) {
            Napier.e("[TicketViewModel] - Error getting cache stats: ${e.message}")
            // Callers get an empty map rather than an exception when the stats can't be read.
            emptyMap()
        }
    }

    /**
     * Clean up expired cache entries
     */
    fun cleanupExpiredMessageCache() {
        applicationScope.launch {
            try {
                messageCache.cleanupExpiredCache()
                Napier.i("[TicketViewModel] - Cleaned up expired message and image cache")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error cleaning up expired cache: ${e.message}")
            }
        }
    }
}
