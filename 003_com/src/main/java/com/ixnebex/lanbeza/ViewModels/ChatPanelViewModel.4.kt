package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessagePaginationDao
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class ChatPanelViewModel : ViewModel() {

    private val _messages = MutableStateFlow<List<ChatPanelMessage>>(emptyList())
    private var nextCursor: String? = null        // cursor for next page
    private var hasMore = false

    // Cache DAOs
    private lateinit var cachedChatPanelMessageDao: CachedChatPanelMessageDao
    private lateinit var cachedChatPanelMessagePaginationDao: CachedChatPanelMessagePaginationDao

    /**
     * Load messages from cache
     */
    private suspend fun loadCachedMessages(ticketId: Int) {
        withContext(Dispatchers.IO) {
            try {
                val cachedMessages = cachedChatPanelMessageDao.getMessagesByTicketId(ticketId)
                // An empty cache leaves the current message list untouched.
                if (cachedMessages.isNotEmpty()) {
                    // Update UI on main thread
                    withContext(Dispatchers.Main) {
                        applyCachedMessages(cachedMessages)
                    }
                    Napier.d("[ChatPanelVM] Loaded ${cachedMessages.size} messages from cache for chat")

                    // Load cursor to support pagination
                    val pagination = cachedChatPanelMessagePaginationDao.getPaginationState(ticketId)
                    // Pagination is restored only when cached messages exist. With an empty cache,
                    // nextCursor and hasMore keep their previous values.
                    if (pagination != null) {
                        nextCursor = pagination.nextCursor
                        hasMore = pagination.hasMore
                    }
                }
            } catch (e: Exception) {
                // Errors are only logged. The UI keeps whatever list it had.
                Napier.e("[ChatPanelVM] Error loading cached messages: ${e.message}")
            }
        }
    }

    /**
     * =============================================================================
     * || Message Interaction Functions
     * =============================================================================
     */

    /**
     * SCENARIO: update reaction for message
     * - Call API to update
     * - Update local state
     * - Update cache
     */
    fun updateMessageReaction(ticketId: Int, messageId: Int, reaction: String) {
        viewModelScope.launch {
            try {
                // ===== STEP 1: Store original reaction for rollback =====
                val originalReaction = _messages.value.find { it.ticketMessageId == messageId }?.userReaction

                // ===== STEP 2: Update cache immediately (optimistic update) =====
                cachedChatPanelMessageDao.updateMessageReaction(messageId, reaction)

                // ===== STEP 3: Update UI immediately (optimistic update) =====
                _messages.value = _messages.value.map { msg ->
                    if (msg.ticketMessageId == messageId) {
                        // Every update builds a new list of copies. StateFlow emits only when the
                        // new value is unequal to the old one, so changing items in place would
                        // not reach collectors.
                        msg.copy(userReaction = reaction)
                    } else {
                        msg
                    }
                }

                // ===== STEP 4: Call API =====
                val apiSuccess = withContext(Dispatchers.IO) {
                    // The network call runs on IO. The cache and state updates around it stay in
                    // viewModelScope.
                    updateReactionRemote(ticketId, messageId, reaction)
                }

                // ===== STEP 5: Confirm or rollback =====
                if (apiSuccess) {
                    Napier.i("[ChatPanelVM] Successfully updated reaction")
                } else {
                    // API failed, rollback changes
                    Napier.e("[ChatPanelVM] Failed to update reaction, reverting")
                    // Rollback runs only when the message was found with a non-null reaction. If
                    // it had no reaction, or was not in the list, the new reaction stays in both
                    // cache and UI after a failed call.
                    if (originalReaction != null) {
                        cachedChatPanelMessageDao.updateMessageReaction(messageId, originalReaction)
                        _messages.value = _messages.value.map { msg ->
                            if (msg.ticketMessageId == messageId) msg.copy(userReaction = originalReaction) else msg
                        }
                    }
                }

            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Exception updating reaction: ${e.message}")
            }
        }
    }

}
