package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageData
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessage
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessageDao
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.Network.SendChatPanelMessageRequest
import com.ixnebex.lanbeza.ui.generateImageUuid
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Opt-in is required because kotlin.time.Clock is used to stamp cache rows.
 */
@OptIn(ExperimentalTime::class)
class ChatPanelViewModel(
    private val cachedChatPanelMessageDao: CachedChatPanelMessageDao,
    private val cachedChatPanelImageDataDao: CachedChatPanelImageDataDao
) : ViewModel() {
    // Current ticket data
    private val _currentTicketId = MutableStateFlow<Int?>(null)
    private val _isSendingMessage = MutableStateFlow(false)

    // Messages for current ticket
    private val _messages = MutableStateFlow<List<ChatPanelMessage>>(emptyList())

    // Pending message being sent (not yet confirmed by server)
    private val _chatPanelPendingMessage = MutableStateFlow<ChatPanelPendingMessage?>(null)

    // Uploaded image bytes by image UUID
    private val uploadedImageCache = mutableMapOf<String, ByteArray>()

    /**
     * Sends a message to the ticket with optional images
     */
    fun sendMessage(messageText: String, imageUuids: List<String>) {
        viewModelScope.launch {
            val ticketId = _currentTicketId.value
            // Returns before the sending flag is set or polling is stopped, so neither has to be
            // undone on this path.
            if (ticketId == null) {
                Napier.e("[ChatPanelVM] Cannot send message - no chat ID")
                withContext(Dispatchers.Main) {
                    showNoChatIdError()
                }
                return@launch
            }

            Napier.i("[ChatPanelVM] Sending message to chat")

            // Set sending state
            _isSendingMessage.value = true

            // Stop polling while the message is being sent
            stopPolling()

            // Create pending message to track upload/send progress
            val pendingId = "temp_${generateImageUuid()}"

            // Initialize upload progress map with no in-flight progress yet.
            val initialProgress = imageUuids.associateWith { 0.0f }

            // Progress starts at 0.0 for every requested image. The entry stays visible until the
            // server answers, or is marked failed.
            _chatPanelPendingMessage.value = ChatPanelPendingMessage(
                id = pendingId,
                messageText = messageText,
                imageUuids = imageUuids,
                uploadProgress = initialProgress,
                isSending = true
            )

            try {
                // First, upload all pending images to server
                val uploadedImageUuids = if (imageUuids.isNotEmpty()) {
                    // The result may hold fewer UUIDs than were requested. Only the returned ones
                    // are sent and cached, which is why the check below tests this list and not
                    // imageUuids.
                    uploadPendingImages(imageUuids)
                } else {
                    emptyList()
                }

                // Only send if we have either text or uploaded images
                if (messageText.isNotBlank() || uploadedImageUuids.isNotEmpty()) {
                    // Mark upload as complete, now sending message
                    _chatPanelPendingMessage.value = _chatPanelPendingMessage.value?.copy(
                        uploadProgress = imageUuids.associateWith { 1.0f }, // All complete
                        isSending = false
                    )

                    val request = SendChatPanelMessageRequest(
                        messageText = messageText,
                        imageUuids = uploadedImageUuids,
                        isFunctionsEnabled = false
                    )

                    val response = withContext(Dispatchers.IO) {
                        // If no API service is available, the null is treated the same as a failed
                        // send.
                        ServiceLocator.getChatPanelApiService()?.postChatPanelMessage(ticketId, request)
                    }

                    if (response != null) {
                        Napier.i("[ChatPanelVM] Message sent successfully")

                        // The pending entry is cleared before the confirmed message is added to
                        // the list.
                        _chatPanelPendingMessage.value = null

                        // Add the new message to the messages list if it doesn't already exist
                        val newChatPanelMessage = ChatPanelMessage(
                            messageText = response.messageText,
                            images = response.images,
                            senderType = response.senderType,
                            userReaction = response.userReaction,
                            ticketMessageId = response.ticketMessageId,
                            senderId = response.senderId,
                            createdAt = response.createdAt,
                            senderUsername = response.senderUsername,
                            isFunctionCalled = response.isFunctionCalled,
                            functionStatus = response.functionStatus
                        )

                        // Check if message already exists to prevent duplicates
                        val messageExists = _messages.value.any { it.ticketMessageId == newChatPanelMessage.ticketMessageId }
                        // If a message with the same ticketMessageId is already listed, it is
                        // neither added again nor cached again.
                        if (!messageExists) {
                            // The confirmed message goes at the head of the list.
                            _messages.value = listOf(newChatPanelMessage) + _messages.value

                            // Cache the message
                            val now = Clock.System.now().toEpochMilliseconds()
                            // cachedAt uses the local clock, while createdAt keeps the server's
                            // value. The image list is stored as a JSON array of strings.
                            val message = CachedChatPanelMessage(
                                ticketMessageId = newChatPanelMessage.ticketMessageId,
                                ticketId = ticketId,
                                senderType = newChatPanelMessage.senderType,
                                senderId = newChatPanelMessage.senderId,
                                senderUsername = newChatPanelMessage.senderUsername,
                                messageText = newChatPanelMessage.messageText,
                                createdAt = newChatPanelMessage.createdAt,
                                userReaction = newChatPanelMessage.userReaction,
                                isFunctionCalled = newChatPanelMessage.isFunctionCalled,
                                functionStatus = newChatPanelMessage.functionStatus,
                                imagesJson = Json.encodeToString(
                                    ListSerializer(String.serializer()),
                                    newChatPanelMessage.images
                                ),
                                cachedAt = now
                            )
                            cachedChatPanelMessageDao.insertMessage(message)

                            // Cache the data of the uploaded images
                            for (imageUuid in uploadedImageUuids) {
                                // Only images whose bytes are held in uploadedImageCache are
                                // stored; any others are skipped.
                                val decryptedBytes = uploadedImageCache[imageUuid]
                                if (decryptedBytes != null) {
                                    // Each image row gets the same cachedAt as its message and is
                                    // linked to it by ticketMessageId.
                                    val imageData = CachedChatPanelImageData(
                                        imageUuid = imageUuid,
                                        imageData = decryptedBytes,
                                        cachedAt = now,
                                        ticketId = ticketId,
                                        messageId = newChatPanelMessage.ticketMessageId
                                    )
                                    cachedChatPanelImageDataDao.insertImageData(imageData)
                                }
                            }
                        }

                        // Short pause before polling resumes
                        delay(500)
                    } else {
                        Napier.e("[ChatPanelVM] Failed to send message - response is null")
                        // copy() on a null pending entry leaves it null.
                        _chatPanelPendingMessage.value = _chatPanelPendingMessage.value?.copy(
                            isFailed = true,
                            isSending = false
                            )
                        withContext(Dispatchers.Main) {
                            markPendingMessageFailed()
                        }
                    }

                    // Resume polling after the send is complete (or failed)
                    startPolling()
                } else {
                    // The pending entry is left as it is on this path.
                    Napier.w("[ChatPanelVM] Nothing to send - text is empty and no images uploaded successfully")
                    _isSendingMessage.value = false
                    startPolling()
                }
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Exception sending message: ${e.message}")
                // Mark pending as failed - show error
                _chatPanelPendingMessage.value = _chatPanelPendingMessage.value?.copy(
                    isFailed = true,
                    isSending = false
                )

                withContext(Dispatchers.Main) {
                    markPendingMessageFailed()
                }

                // Resume polling after the failed send
                startPolling()
            } finally {
                // Runs after the success, failure and exception paths, so the flag stays true
                // through the 500 ms pause before polling resumes.
                _isSendingMessage.value = false
            }
        }
    }
}
