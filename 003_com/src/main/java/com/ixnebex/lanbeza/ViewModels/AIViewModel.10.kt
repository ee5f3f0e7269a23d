package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedAIImageData
import com.ixnebex.lanbeza.Database.Cache.CachedAIImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessageDao
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.SendAIMessageRequest
import com.ixnebex.lanbeza.ui.generateImageUuid
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the AI chat state. A sent message is shown as a pending entry until the server returns the
 * stored copy.
 */
class AIViewModel(
    private val apiService: APIService,
    private val cachedAIMessageDao: CachedAIMessageDao,
    private val cachedAIImageDataDao: CachedAIImageDataDao
) : ViewModel() {

    private val _messages = MutableStateFlow<List<AIChatMessage>>(emptyList())
    private val _pendingMessage = MutableStateFlow<PendingMessage?>(null)
    private val _currentChatId = MutableStateFlow<Int?>(null)
    private val _isSendingMessage = MutableStateFlow(false)
    private val uploadedImageCache = mutableMapOf<String, ByteArray>()
    private val _isNewChat = MutableStateFlow(false)

    fun sendMessage(messageText: String, imageUuids: List<String>) {
        viewModelScope.launch {
            // The chat id is read once, so later changes to the current chat do not redirect this
            // send.
            val chatId = _currentChatId.value
            if (chatId == null) {
                Napier.e("Cannot send message: no active chat", null, tag = "[AIViewModel]")
                withContext(Dispatchers.Main) {
                    sendMessageNoChat()
                }
                return@launch
            }

            // Set only after the no-chat check. From here the finally block resets it on every
            // path.
            _isSendingMessage.value = true

            // Leave the new chat state
            _isNewChat.value = false

            // Stop polling while a message is being sent
            stopPolling()

            // The "temp_" prefix keeps this local id apart from server message ids.
            val tempId = "temp_${generateImageUuid()}"

            // Create pending message state - show locally until server message arrives
            val initialProgress = imageUuids.associateWith { 0f }
            // Each image starts at 0 progress and is set to 1 once uploads finish.
            _pendingMessage.value = PendingMessage(
                id = tempId,
                text = messageText,
                imageUuids = imageUuids,
                uploadProgress = initialProgress,
                isSending = true
            )

            try {
                // Wait for all image uploads to complete before sending the chat message
                val uploadedImageUuids =
                    if (imageUuids.isNotEmpty()) uploadPendingImages(imageUuids)
                    else emptyList()

                // This covers blank text when no images were given or none uploaded. Polling was
                // stopped above, so it must restart before returning.
                if (messageText.isBlank() && uploadedImageUuids.isEmpty()) {
                    Napier.w("Nothing to send: empty text and no uploaded images", null, tag = "[AIViewModel]")
                    _isSendingMessage.value = false
                    startPolling()
                    return@launch
                }

                _pendingMessage.value = _pendingMessage.value?.copy(
                    uploadProgress = imageUuids.associateWith { 1f },
                    isSending = false
                )

                val response = apiService.sendAIMessage(
                    chatId = chatId,
                    request = SendAIMessageRequest(
                        messageText = messageText,
                        uploadedImageUuids = uploadedImageUuids,
                        preferAudio = false
                    )
                )

                // A null response counts as a failure. The pending entry stays, flagged as an
                // error, instead of being cleared.
                if (response != null) {
                    // Server responded - clear pending and add server message
                    _pendingMessage.value = null

                    val newMessage = AIChatMessage(
                        chatMessageId = response.chatMessageId,
                        senderType = response.senderType,
                        senderId = response.senderId,
                        senderUsername = response.senderUsername,
                        messageText = response.messageText,
                        createdAt = response.createdAt,
                        userReaction = response.userReaction,
                        isFunctionCalled = response.isFunctionCalled,
                        functionStatus = response.functionStatus,
                        images = response.images
                    )

                    // Add if not already present
                    if (!_messages.value.any { it.chatMessageId == newMessage.chatMessageId }) {
                        // The list is newest first. The id check keeps a message already present
                        // from being added or cached twice.
                        _messages.value = listOf(newMessage) + _messages.value

                        // Cache the message
                        val timestamp = Clock.System.now().toEpochMilliseconds()
                        cachedAIMessageDao.insertMessage(newMessage.toCached(chatId))

                        // Cache image data for confirmed images
                        for (imageUuid in uploadedImageUuids) {
                            // Only images whose bytes are in the upload cache are stored. All rows
                            // share one timestamp and are tied to the new message id.
                            uploadedImageCache[imageUuid]?.let { data ->
                                cachedAIImageDataDao.insertImageData(
                                    CachedAIImageData(
                                        imageUuid = imageUuid,
                                        imageData = data,
                                        createdAt = timestamp,
                                        chatId = chatId,
                                        messageId = newMessage.chatMessageId
                                    )
                                )
                            }
                        }
                    }

                    // Resume polling after successful send
                    delay(500)
                    startPolling()
                } else {
                    Napier.e("Failed to send message", null, tag = "[AIViewModel]")
                    _pendingMessage.value = _pendingMessage.value?.copy(
                        isSending = false,
                        isError = true
                    )

                    // The UI callbacks run on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        sendMessageFailed()
                    }
                    // Resume polling even on failure
                    startPolling()
                }
            } catch (e: Exception) {
                // Failures from uploading or sending land here. The pending entry is kept and
                // marked as an error.
                Napier.e("Error sending message", null, tag = "[AIViewModel]")
                _pendingMessage.value = _pendingMessage.value?.copy(
                    isSending = false,
                    isError = true
                )

                withContext(Dispatchers.Main) {
                    sendMessageError()
                }
                // Resume polling even on error
                startPolling()
            } finally {
                _isSendingMessage.value = false
            }
        }
    }

}
