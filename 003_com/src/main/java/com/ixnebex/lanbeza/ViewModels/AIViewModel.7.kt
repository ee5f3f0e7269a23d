package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedAIImageData
import com.ixnebex.lanbeza.Database.Cache.CachedAIImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessageDao
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.SendAIMessageRequest
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

@StabilityInferred(parameters = 0)
class AIViewModel(
    private val cachedAIImageDataDao: CachedAIImageDataDao,
    private val cachedAIMessageDao: CachedAIMessageDao,
    private val apiService: APIService
) : ViewModel() {

    private val _currentChatId = MutableStateFlow<Int?>(null)
    private val _isSendingMessage = MutableStateFlow(false)
    private val _messages = MutableStateFlow<List<AIChatMessage>>(emptyList())
    private val _pendingMessage = MutableStateFlow<PendingMessage?>(null)
    private val uploadedImageCache = mutableMapOf<String, ByteArray>()

    // Retries sending the current pending message.

    fun retryPendingMessage() {
        viewModelScope.launch {
            val pending = _pendingMessage.value ?: return@launch
            // Resets progress to 0 for each image and clears both failure flags before the retry
            // starts.
            _pendingMessage.value = pending.copy(
                imageUploadStatus = pending.imageUuids.associateWith { 0.0f },
                isSendingImmediately = true,
                failedImageUploads = emptySet(),
                messageSendFailed = false
            )
            _isSendingMessage.value = true
            try {
                val chatId = _currentChatId.value
                if (chatId == null) {
                    Napier.e("Cannot retry: no active chat", tag = "[AIViewModel]")
                    // Rebuilds from the snapshot taken before the reset, so the pending message
                    // keeps its earlier upload progress and is marked failed, which leaves it
                    // available to retry again.
                    _pendingMessage.value = pending.copy(
                        messageSendFailed = true
                    )
                    _isSendingMessage.value = false
                    return@launch
                }

                val uploadedUuids = if (pending.imageUuids.isNotEmpty()) {
                    uploadPendingImages(pending.imageUuids)
                } else emptyList()

                // Skips the request when there is no text and no image ended up uploaded.
                if (pending.messageText.isBlank() && uploadedUuids.isEmpty()) {
                    Napier.w("Nothing to send after retry", tag = "[AIViewModel]")
                    _isSendingMessage.value = false
                    return@launch
                }

                // Copies the current value, not the snapshot, and changes nothing if the pending
                // message has already been cleared.
                _pendingMessage.value = _pendingMessage.value?.copy(
                    imageUploadStatus = pending.imageUuids.associateWith { 1.0f },
                    isSendingImmediately = false
                )

                val request = SendAIMessageRequest(
                    messageText = pending.messageText,
                    imagesUuid = uploadedUuids,
                    isFunctionCalled = false
                )
                val response = apiService.sendAIMessage(chatId, request)
                if (response != null) {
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
                    // Deduplicates by chatMessageId so the same reply is never shown or cached
                    // twice, and places the new message at the front of the list, which puts
                    // newest messages first.
                    if (_messages.value.none { it.chatMessageId == newMessage.chatMessageId }) {
                        _messages.value = listOf(newMessage) + _messages.value
                        // One timestamp is shared by every image row saved for this message.
                        val now = Clock.System.now().toEpochMilliseconds()
                        cachedAIMessageDao.insertMessage(newMessage.toCached(chatId))
                        uploadedUuids.forEach { uuid ->
                            val bytes = uploadedImageCache[uuid]
                            if (bytes != null) {
                                cachedAIImageDataDao.insertImageData(
                                    CachedAIImageData(
                                        imageId = uuid,
                                        imageBytes = bytes,
                                        lastAccessedAt = now,
                                        chatId = chatId,
                                        messageId = newMessage.chatMessageId
                                    )
                                )
                            }
                        }
                    }
                    // Temporary image data is dropped only after the server accepts the message.
                    pending.imageUuids.forEach { getTemporaryImageData().remove(it) }
                } else {
                    Napier.e("Failed to send message after retry", tag = "[AIViewModel]")
                    _pendingMessage.value = _pendingMessage.value?.copy(
                        isSendingImmediately = false,
                        messageSendFailed = true
                    )
                    // The failure notice is posted on the main thread.
                    withContext(Dispatchers.Main) { Globals.notifyFailure("Failed to send message") }
                }
            } catch (e: Exception) {
                Napier.e("Exception during retry", tag = "[AIViewModel]")
                _pendingMessage.value = _pendingMessage.value?.copy(
                    isSendingImmediately = false,
                    messageSendFailed = true
                )
                withContext(Dispatchers.Main) { Globals.notifyFailure("Failed to send message (exception)") }
            } finally {
                // Runs on every exit, including the early returns and the exception path, so the
                // sending flag never stays set.
                _isSendingMessage.value = false
            }
        }
    }
}
