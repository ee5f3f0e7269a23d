package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessage
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class ChatPanelViewModel : ViewModel() {

    // ===== State Flows =====
    private val _currentTicketId = MutableStateFlow<Int?>(null)

    private val _messages = MutableStateFlow<List<ChatPanelMessage>>(emptyList())

    private val _isLoadingMessages = MutableStateFlow(false)

    private val _chatPanelPendingMessage = MutableStateFlow<ChatPanelPendingMessage?>(null)

    // ===== Polling =====
    private var pollingJob: Job? = null
    private val pollingInterval = 1_000L  // 1 second
    private val _isPolling = MutableStateFlow(false)

    /**
     * Start polling for new messages in the current chat
     */
    fun startPolling() {
        // Prevents a second loop from launching while one is running.
        if (_isPolling.value) {
            Napier.d("[ChatPanelVM] Polling already active")
            return
        }

        // The ID is captured once, so switching tickets later doesn't redirect a loop that is
        // already running.
        val chatId = _currentTicketId.value
        if (chatId == null) {
            Napier.e("[ChatPanelVM] Cannot start polling - no chat ID")
            return
        }

        Napier.i("[ChatPanelVM] Starting message polling for chat")
        // The loop runs only while this flag stays true, so clearing it ends polling after the
        // current pass.
        _isPolling.value = true

        pollingJob = viewModelScope.launch {
            while (_isPolling.value) {
                try {
                    val response = withContext(Dispatchers.IO) {
                        fetchMessages(chatId)
                    }

                    // While an older page is loading, this poll's result is dropped rather than
                    // merged, so the list being extended isn't overwritten. A null response also
                    // changes nothing, and the next poll retries.
                    if (response != null && _isLoadingMessages.value) {
                        Napier.d("[ChatPanelVM] Skipping polling update - loading more messages in progress")
                    } else if (response != null) {
                        val currentMessages = _messages.value
                        val fetchedMessages = response.messages

                        when {
                            // Case 1: Local is empty - sync all from server
                            currentMessages.isEmpty() -> {
                                // An empty local list is replaced wholesale. These messages are
                                // not cached and their images are not downloaded here.
                                _messages.value = fetchedMessages
                            }

                            else -> {
                                // Find new messages (not in our current list)
                                val mostRecentLocalId = currentMessages.firstOrNull()?.ticketMessageId
                                // New messages are matched by ticketMessageId only.
                                val newMessages = fetchedMessages.filter { fetchedMsg ->
                                    currentMessages.none { it.ticketMessageId == fetchedMsg.ticketMessageId }
                                }

                                // New messages go in front of the list, and the tail is trimmed to
                                // 100. For example, 98 local plus 5 new gives 103, and the 3 at
                                // the end are dropped.
                                if (newMessages.isNotEmpty()) {
                                    Napier.d("[ChatPanelVM] Found ${newMessages.size} new messages from polling")

                                    // Add new messages, keep limit at 100
                                    _messages.value = (newMessages + currentMessages).take(100)

                                    // Clear pending message since we found the real message
                                    if (_chatPanelPendingMessage.value != null && !_chatPanelPendingMessage.value!!.hasPermanentError) {
                                        // A pending message with a permanent error is kept so it
                                        // stays visible. Any other pending message is cleared once
                                        // any new message arrives.
                                        _chatPanelPendingMessage.value = null
                                    }

                                    // Cache new messages
                                    val currentTime = Clock.System.now().toEpochMilliseconds()
                                    // Images are stored as a JSON-encoded string list in the cache
                                    // row.
                                    val cachedNewMessages = newMessages.map { msg ->
                                        CachedChatPanelMessage(
                                            ticketMessageId = msg.ticketMessageId,
                                            ticketId = chatId,
                                            senderType = msg.senderType,
                                            senderId = msg.senderId,
                                            senderUsername = msg.senderUsername,
                                            messageText = msg.messageText,
                                            createdAt = msg.createdAt,
                                            userReaction = msg.userReaction,
                                            isFunctionCalled = msg.isFunctionCalled,
                                            functionStatus = msg.functionStatus,
                                            images = Json.encodeToString(
                                                kotlinx.serialization.builtins.ListSerializer(
                                                    String.serializer()
                                                ), msg.images
                                            ),
                                            cachedAt = currentTime
                                        )
                                    }
                                    withContext(Dispatchers.IO) {
                                        saveMessages(cachedNewMessages)
                                    }

                                    // Download images
                                    cacheImagesFromMessages(newMessages, chatId)
                                } else {
                                    // No new messages - check for reaction/function updates
                                    val changedMessages = fetchedMessages.filter { fetchedMsg ->
                                        val existingMsg = currentMessages.find { it.ticketMessageId == fetchedMsg.ticketMessageId }
                                        // Uses ChatPanelMessage equality, so a change in any
                                        // field, not only the reaction or function status, counts
                                        // as an update.
                                        existingMsg != null && existingMsg != fetchedMsg
                                    }

                                    if (changedMessages.isNotEmpty()) {
                                        Napier.d("[ChatPanelVM] Messages updated from polling")
                                        // Keeps the local order and length. Local messages missing
                                        // from the fetch keep their local copy.
                                        _messages.value = currentMessages.map { currentMsg ->
                                            fetchedMessages.find { it.ticketMessageId == currentMsg.ticketMessageId }
                                                ?: currentMsg
                                        }

                                        // Re-cache updated messages
                                        val currentTime = Clock.System.now().toEpochMilliseconds()
                                        // Only messages that differ are re-cached, all with the
                                        // same cachedAt time.
                                        val cachedChangedMessages = changedMessages.map { msg ->
                                            CachedChatPanelMessage(
                                                ticketMessageId = msg.ticketMessageId,
                                                ticketId = chatId,
                                                senderType = msg.senderType,
                                                senderId = msg.senderId,
                                                senderUsername = msg.senderUsername,
                                                messageText = msg.messageText,
                                                createdAt = msg.createdAt,
                                                userReaction = msg.userReaction,
                                                isFunctionCalled = msg.isFunctionCalled,
                                                functionStatus = msg.functionStatus,
                                                images = Json.encodeToString(
                                                    kotlinx.serialization.builtins.ListSerializer(
                                                        String.serializer()
                                                    ), msg.images
                                                ),
                                                cachedAt = currentTime
                                            )
                                        }
                                        withContext(Dispatchers.IO) {
                                            saveMessages(cachedChangedMessages)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure is only logged, and polling continues on the next interval. A
                    // CancellationException from the fetch is caught here too, but the following
                    // delay throws again on a cancelled job, so the loop still ends.
                    Napier.e("[ChatPanelVM] Error during polling: ${e.message}")
                }

                // The wait starts after the fetch finishes, so each cycle takes the fetch time
                // plus one second.
                delay(pollingInterval)
            }
        }
    }

}
