package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageData
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessage
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessageDao
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.Network.SendChatPanelMessageRequest
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Holds the chat message list for one ticket and retries a pending outgoing message, writing sent
 * messages and their image bytes to the local cache.
 */
class ChatPanelViewModel(
    private val cachedChatPanelMessageDao: CachedChatPanelMessageDao,
    private val cachedChatPanelImageDataDao: CachedChatPanelImageDataDao,
) : ViewModel() {
    /**
     * Newest message first: retried messages are prepended.
     */
    private val _messages = MutableStateFlow<List<ChatPanelMessage>>(emptyList())
    private val _currentTicketId = MutableStateFlow<Int?>(null)
    private val _isSendingMessage = MutableStateFlow(false)

    private val _chatPanelPendingMessage = MutableStateFlow<ChatPanelPendingMessage?>(null)

    /**
     * Image bytes keyed by image UUID; only UUIDs found here get an image row in the cache after a
     * send.
     */
    private val uploadedImageCache = mutableMapOf<String, ByteArray>()

    // Re-sends the current pending message: uploads its images, sends it, and caches the result.
    fun retryPendingMessage() {
        viewModelScope.launch {
            // No pending message means there is nothing to retry.
            val pending = _chatPanelPendingMessage.value ?: return@launch
            Napier.i("[ChatPanelVM] Retrying pending message")

            // Reset error state
            _chatPanelPendingMessage.value = pending.copy(
                isSending = true,
                hasError = false,
                imageProgress = pending.imageUuids.associateWith { 0f },
                failedImageUuids = emptySet()
            )
            _isSendingMessage.value = true

            // The finally block clears the sending flag on every exit, including the early returns
            // below.
            try {
                val chatId = _currentTicketId.value
                // Without a ticket ID the message cannot be sent; the pending message stays and is
                // flagged as errored.
                if (chatId == null) {
                    Napier.e("[ChatPanelVM] Cannot retry - no chat ID")
                    _chatPanelPendingMessage.value = pending.copy(hasError = true)
                    _isSendingMessage.value = false
                    return@launch
                }

                // Upload images
                val uploadedImageUuids = if (pending.imageUuids.isEmpty()) {
                    emptyList()
                } else {
                    // The request carries only the IDs this returns, not the full pending list.
                    uploadPendingImages(pending.imageUuids)
                }

                val hasText = pending.messageText.isNotBlank()
                val hasImages = uploadedImageUuids.isNotEmpty()

                // A blank text with no uploaded images is not sent; the pending message is left in
                // place.
                if (!hasText && !hasImages) {
                    Napier.w("[ChatPanelVM] Nothing to send after retry - text is empty and no images uploaded")
                    _isSendingMessage.value = false
                    return@launch
                }

                // Mark all image uploads as complete
                _chatPanelPendingMessage.value = _chatPanelPendingMessage.value?.copy(
                    isSending = false,
                    imageProgress = pending.imageUuids.associateWith { 1f }
                )

                // Send the actual message
                val request = SendChatPanelMessageRequest(
                    pending.messageText,
                    uploadedImageUuids,  // Send the uploaded image IDs
                    false
                )

                // The network call runs on the IO dispatcher; a null result means the send failed.
                val responseData = withContext(Dispatchers.IO) {
                    sendRetryRequest(chatId, request)
                }

                // On success the pending message is dropped, and its temporary image data is
                // removed whether or not the message is added below.
                if (responseData != null) {
                    Napier.i("[ChatPanelVM] Message sent successfully after retry")

                    // Clear pending message
                    _chatPanelPendingMessage.value = null

                    // Convert to ChatPanelMessage and add to messages
                    val newMessage = ChatPanelMessage(
                        messageText = responseData.messageText,
                        images = responseData.images,
                        senderType = responseData.senderType,
                        userReaction = responseData.userReaction,
                        ticketMessageId = responseData.ticketMessageId,
                        senderId = responseData.senderId,
                        createdAt = responseData.createdAt,
                        senderUsername = responseData.senderUsername,
                        isFunctionCalled = responseData.isFunctionCalled,
                        functionStatus = responseData.functionStatus,
                    )

                    // Add to messages list
                    val shouldAdd = _messages.value.none { it.ticketMessageId == newMessage.ticketMessageId }
                    // If a message with this ID is already listed, neither the list nor the
                    // database is changed.
                    if (shouldAdd) {
                        _messages.value = listOf(newMessage) + _messages.value

                        // Store in database
                        val currentTimeMillis = Clock.System.now().toEpochMilliseconds()
                        // The timestamp is shared by the message row and its image rows.
                        cachedChatPanelMessageDao.insertMessage(
                            CachedChatPanelMessage(
                                ticketMessageId = newMessage.ticketMessageId,
                                ticketId = chatId,
                                senderType = newMessage.senderType,
                                senderId = newMessage.senderId,
                                senderUsername = newMessage.senderUsername,
                                messageText = newMessage.messageText,
                                createdAt = newMessage.createdAt,
                                userReaction = newMessage.userReaction,
                                isFunctionCalled = newMessage.isFunctionCalled,
                                functionStatus = newMessage.functionStatus,
                                imagesJson = Json.encodeToString(newMessage.images),
                                lastFetchedAt = currentTimeMillis
                            )
                        )

                        // Store images in database
                        uploadedImageUuids.forEach { imageUuid ->
                            val cachedImageData = uploadedImageCache[imageUuid]
                            // Uploaded UUIDs with no bytes in the local map get no image row.
                            if (cachedImageData != null) {
                                cachedChatPanelImageDataDao.insertImageData(
                                    CachedChatPanelImageData(
                                        imageUuid = imageUuid,
                                        imageData = cachedImageData,
                                        lastFetchedAt = currentTimeMillis,
                                        ticketId = chatId,
                                        messageId = newMessage.ticketMessageId
                                    )
                                )
                            }
                        }
                    }

                    // Clean up temporary data
                    pending.imageUuids.forEach { uuid ->
                        temporaryImageData.remove(uuid)
                    }

                } else {
                    Napier.e("[ChatPanelVM] Failed to send message after retry")
                    // Reads the current value, so a pending message cleared meanwhile stays null.
                    _chatPanelPendingMessage.value = _chatPanelPendingMessage.value?.copy(
                        isSending = false,
                        hasError = true
                    )
                    withContext(Dispatchers.Main) {
                    }
                }

            } catch (e: Exception) {
                // Any exception from uploading, sending or caching marks the pending message as
                // errored so it can be retried again.
                Napier.e("[ChatPanelVM] Exception during retry: ${e.message}")
                _chatPanelPendingMessage.value = _chatPanelPendingMessage.value?.copy(
                    isSending = false,
                    hasError = true
                )
                withContext(Dispatchers.Main) {
                }
            } finally {
                _isSendingMessage.value = false
            }
        }
    }

}
