package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedAIImageData
import com.ixnebex.lanbeza.Database.Cache.CachedAIImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessage
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.APIService
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class AIViewModel(
    private val apiService: APIService,
    private val cachedAIImageDataDao: CachedAIImageDataDao
) : ViewModel() {

    private val _currentChatId = MutableStateFlow<Int?>(null)

    private val _isSendingMessage = MutableStateFlow(false)

    private val _isLoadingMessages = MutableStateFlow(false)

    /**
     * Starts false, so loadMoreMessages does nothing until this is set to true.
     */
    private var hasMore = false

    private val _isNewChat = MutableStateFlow(false)

    private fun AIChatMessage.toCached(chatId: Int): CachedAIMessage {
        // Image ids are stored as a JSON string array, and loadedAt is the time of this
        // conversion.
        return CachedAIMessage(
            chatMessageId = chatMessageId,
            chatId = chatId,
            senderType = senderType,
            senderId = senderId,
            senderUsername = senderUsername,
            messageText = messageText,
            createdAt = createdAt,
            userReaction = userReaction,
            isFunctionCalled = isFunctionCalled,
            functionStatus = functionStatus,
            images = Json.encodeToString(ListSerializer(String.serializer()), images),
            loadedAt = Clock.System.now().toEpochMilliseconds()
        )
    }

    private suspend fun cacheImagesFromMessages(messages: List<AIChatMessage>, chatId: Int) {
        for (message in messages) {
            for (imageUuid in message.images) {
                // Check if already cached
                val existing = cachedAIImageDataDao.getImageData(imageUuid)
                // Images already stored are not downloaded again.
                if (existing != null) continue

                // Download and cache
                try {
                    // A null download skips this image without caching it, so it is tried again on
                    // a later call.
                    val imageData = downloadAndCacheImage(imageUuid) ?: continue
                    cachedAIImageDataDao.insertImageData(
                        CachedAIImageData(
                            imageUuid = imageUuid,
                            bytes = imageData,
                            cachedAt = Clock.System.now().toEpochMilliseconds(),
                            chatId = chatId,
                            messageId = message.chatMessageId
                        )
                    )
                } catch (e: Exception) {
                    // A failure on one image is only logged, and the loop goes on with the
                    // remaining images.
                    Napier.w("Failed to cache image", tag = "[AIViewModel]")
                }
            }
        }
    }

    fun loadMoreMessages() {
        val chatId = _currentChatId.value ?: return
        // Ignores the request while a page is still loading or when no further page is known, so
        // the same page is not fetched twice.
        if (!hasMore || _isLoadingMessages.value) return

        loadMessages(chatId, isLoadMore = true)
    }

    fun createNewChat(shouldLoadMessages: Boolean = false) {
        viewModelScope.launch {
            _isSendingMessage.value = true
            try {
                val response = apiService.createAIChat()
                if (response != null) {
                    // The new chat id is set before loading and polling, so loadMoreMessages
                    // targets this chat.
                    _currentChatId.value = response.chatId
                    _isNewChat.value = true
                    Napier.i("New chat created", tag = "[AIViewModel]")

                    // Load messages for the new chat
                    if (shouldLoadMessages) this@AIViewModel.loadMessages(response.chatId, isLoadMore = false)

                    // Start polling for the new chat
                    startPolling()
                } else {
                    Napier.e("Failed to create new chat", tag = "[AIViewModel]")
                }
            } catch (e: Exception) {
                Napier.e("Error creating new chat", tag = "[AIViewModel]")
            } finally {
                // Cleared on every path, including a null response or an exception.
                _isSendingMessage.value = false
            }
        }
    }
}
