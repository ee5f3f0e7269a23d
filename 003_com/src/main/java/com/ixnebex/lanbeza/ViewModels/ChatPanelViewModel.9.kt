package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel

import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageData
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageDataDao
import com.ixnebex.lanbeza.Network.ChatPanelMessage

import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ChatPanelViewModel : ViewModel() {

    private val _currentTicketId = MutableStateFlow<Int?>(null)

    private val _isLoadingMessages = MutableStateFlow(false)

    private var nextCursor: String? = null
    /**
     * Starts false, so loadMoreMessages does nothing until a load sets it.
     */
    private var hasMore: Boolean = false

    internal val cachedChatPanelImageDataDao: CachedChatPanelImageDataDao

    private val messages: StateFlow<List<ChatPanelMessage>>

    /**
     * Cache images from messages into database
     */
    private suspend fun cacheImagesFromMessages(messages: List<ChatPanelMessage>, ticketId: Int) {
        messages.forEach { message ->
            message.images.forEach { imageUuid ->
                // Check if already cached
                val existingCache = cachedChatPanelImageDataDao.getImageData(imageUuid)
                // Only uuids with no stored row are downloaded; an image already cached keeps its
                // original ticket and message ids.
                if (existingCache == null) {
                    // A failing image is logged and skipped, so the remaining images in the batch
                    // are still processed.
                    try {
                        // Download and cache the image
                        val imageData = downloadAndCacheImage(imageUuid)
                        // When no data comes back nothing is stored, so the same image is tried
                        // again on a later call.
                        if (imageData != null) {
                            val cachedImage = CachedChatPanelImageData(
                                image_uuid = imageUuid,
                                image_data = imageData,
                                cached_at = Clock.System.now().toEpochMilliseconds(),
                                ticket_id = ticketId,
                                ticket_message_id = message.ticketMessageId
                            )
                            cachedChatPanelImageDataDao.insertImageData(cachedImage)
                            Napier.d("[ChatPanelVM] Cached image")
                        }
                    } catch (e: Exception) {
                        Napier.e("[ChatPanelVM] Error caching image: ${e.message}")
                    }
                }
            }
        }
    }


    /**
     * Load more messages (pagination)
     */
    fun loadMoreMessages() {
        val ticketId = _currentTicketId.value
        Napier.d("[ChatPanelVM] loadMoreMessages called - ticketId: $ticketId, hasMore: $hasMore, isLoading: ${_isLoadingMessages.value}, nextCursor: $nextCursor")
        // Requires a selected ticket, a further page and no load in progress, so repeated scroll
        // triggers cannot start overlapping or past-the-end loads.
        if (ticketId != null && hasMore && !_isLoadingMessages.value) {
            loadMessages(ticketId, isLoadMore = true)
        } else {
            Napier.d("[ChatPanelVM] Skipping loadMore - hasMore: $hasMore, isLoading: ${_isLoadingMessages.value}, cursor: $nextCursor")
        }
    }


}
