package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatPaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessageDao
import com.ixnebex.lanbeza.Network.AIChat
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.APIService
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class AIViewModel(
    // Cache DAOs
    private val cachedAIChatDao: CachedAIChatDao,
    private val cachedAIChatPaginationDao: CachedAIChatPaginationDao,
    private val cachedAIMessageDao: CachedAIMessageDao
) : ViewModel() {
    private val apiService = APIService()

    // AI Core state
    private val _currentChatId = MutableStateFlow<Int?>(null)
    private val _messages = MutableStateFlow<List<AIChatMessage>>(emptyList())
    private val _chatsList = MutableStateFlow<List<AIChat>>(emptyList())

    // Current user ID for cache queries
    private var currentUserId: String = ""

    fun updateMessageReaction(chatId: Int, messageId: Int, reaction: String) {
        viewModelScope.launch {
            try {
                // The requested reaction goes into the cache before the server answers, while
                // _messages stays untouched, so memory still holds the prior reaction for the
                // rollback below.
                cachedAIMessageDao.updateMessageReaction(messageId, reaction)

                val updatedMessage =
                    apiService.updateMessageReaction(
                        chatId = chatId,
                        messageId = messageId,
                        reaction = reaction
                    )

                if (updatedMessage != null) {
                    _messages.value = _messages.value.map { message ->
                        if (message.chatMessageId == messageId) {
                            message.copy(userReaction = updatedMessage.userReaction)
                        } else {
                            message
                        }
                    }
                    // The cache takes the server's reaction, not the requested one, so it ends up
                    // matching what _messages now shows.
                    cachedAIMessageDao.updateMessageReaction(
                        messageId,
                        updatedMessage.userReaction
                    )
                } else {
                    // Roll the cached reaction back to the one still shown in memory
                    val originalMessage = _messages.value.find { it.chatMessageId == messageId }
                    if (originalMessage != null) {
                        cachedAIMessageDao.updateMessageReaction(
                            messageId,
                            originalMessage.userReaction
                        )
                    }
                    Napier.w("Failed to update reaction on server", tag = "[AIViewModel]")
                }
            } catch (e: Exception) {
                Napier.e("Error updating reaction", tag = "[AIViewModel]")
            }
        }
    }

    fun deleteChat(chatId: Int, onComplete: () -> Unit = {}) {
        viewModelScope.launch {
            try {
                // The server delete runs first. The list and cache change only when it reports
                // success, so a failed delete leaves the chat in place.
                val success = withContext(Dispatchers.IO) { deleteChatRemote(chatId) }
                if (!success) {
                    Napier.w("Failed to delete chat", tag = "[AIViewModel]")
                } else {
                    _chatsList.value = _chatsList.value.filter { it.chatId != chatId }

                    withContext(Dispatchers.IO) { deleteChatFromCache(chatId) }

                    // Only deleting the open chat resets it. Deleting any other chat keeps the
                    // current conversation.
                    if (_currentChatId.value == chatId) {
                        resetChat()
                    }
                }
            } catch (e: Exception) {
                Napier.e("Error deleting chat", tag = "[AIViewModel]")
            } finally {
                // Runs after success, failure or an exception alike, so onComplete fires once per
                // call.
                onComplete()
            }
        }
    }

    fun clearChatCache() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // With no user ID set there is nothing to scope the queries by, so nothing is
                // cleared.
                if (currentUserId.isNotEmpty()) {
                    cachedAIChatDao.clearAllChats(currentUserId)
                    // Pagination state is cleared along with the chats so the two stay in step.
                    cachedAIChatPaginationDao.clearPaginationState(currentUserId)
                }
            } catch (e: Exception) {
                Napier.e("Error clearing chat cache", tag = "[AIViewModel]")
            }
        }
    }

}
