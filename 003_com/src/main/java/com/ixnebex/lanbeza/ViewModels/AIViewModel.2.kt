package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatPaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessagePaginationDao
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ConfirmImageGenResult
import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AIViewModel(
    private val apiService: APIService,
    private val preferencesStorage: PreferencesStorage,
    private val cachedAIChatDao: CachedAIChatDao,
    private val cachedAIChatPaginationDao: CachedAIChatPaginationDao,
    private val cachedAIMessageDao: CachedAIMessageDao,
    private val cachedAIMessagePaginationDao: CachedAIMessagePaginationDao
) : ViewModel() {

    private var currentUserId: String = ""

    /**
     * Cursor for messages in one chat, separate from the chat-list cursor below.
     */
    private var nextCursor: String? = null
    private var hasMore: Boolean = false
    private var chatsCursor: String? = null
    private var hasMoreChats: Boolean = false

    suspend fun confirmImageGen(chatId: Int, messageId: Int): ConfirmImageGenResult =
        try {
            val result = withContext(Dispatchers.IO) {
                apiService.confirmImageGen(messageId.toString())
            }
            // Only a READY result marks the function call as CALLED. Other results leave the
            // stored status unchanged.
            if (result == ConfirmImageGenResult.READY) {
                updateFunctionStatus(chatId, messageId, "CALLED")
            }
            result
        } catch (e: Exception) {
            Napier.e("Failed to confirm image gen", tag = "[AIViewModel]")
            ConfirmImageGenResult.ERROR
        }

    private suspend fun loadCachedMessages(chatId: Int) {
        withContext(Dispatchers.IO) {
            try {
                val cachedMessages = cachedAIMessageDao.getMessagesByChatId(chatId)

                // An empty cache leaves the shown messages untouched instead of clearing them.
                if (cachedMessages.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        applyCachedMessages(cachedMessages)
                    }
                }

                val paginationState = cachedAIMessagePaginationDao.getPaginationState(chatId)
                // With no saved state, the cursor and hasMore keep their previous values.
                if (paginationState != null) {
                    nextCursor = paginationState.nextCursor
                    hasMore = paginationState.hasMore
                }
            } catch (e: Exception) {
                Napier.e("Failed to load cached messages", tag = "[AIViewModel]")
            }
        }
    }

    private suspend fun loadCachedChats() {
        val username = preferencesStorage.getUsername()
        // With no stored username there is nothing to look up, so the cache is not touched at all.
        if (username.isNullOrBlank()) {
            return
        }

        withContext(Dispatchers.IO) {
            try {
                val cachedChats = cachedAIChatDao.getChatsByUsername(username)

                if (cachedChats.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        applyCachedChats(cachedChats)
                    }
                }

                // Chats are looked up by username, but their pagination state is keyed by user id.
                // It is skipped while the id is still the initial empty string.
                if (currentUserId.isNotEmpty()) {
                    val paginationState = cachedAIChatPaginationDao.getPaginationState(currentUserId)
                    if (paginationState != null) {
                        chatsCursor = paginationState.nextCursor
                        hasMoreChats = paginationState.hasMore
                    }
                }
            } catch (e: Exception) {
                Napier.e("Error loading cached chats", tag = "[AIViewModel]")
            }
        }
    }

}
