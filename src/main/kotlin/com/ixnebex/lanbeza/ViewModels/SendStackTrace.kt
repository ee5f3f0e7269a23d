/*
 * Sends a stack trace as a chat message for one ticket and mirrors the server's reply into the
 * in-memory message list and the local cache. Polling is stopped before the request and restarted
 * on success, on a null response, or on an exception, and onComplete runs after that restart. The
 * sending flag is cleared in finally, so it resets even when the send throws.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessage
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.Network.SendChatPanelMessageRequest

import io.github.aakira.napier.Napier

import kotlin.time.Clock

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

suspend fun ChatPanelViewModel.sendStackTrace(
    stackTraceMessage: String,
    ticketId: Int,
    onComplete: () -> Unit
) {
    try {
        Napier.i("[ChatPanelVM] Sending stack trace - Size: ${stackTraceMessage.length} chars")

        // Set sending state
        _isSendingMessage.value = true

        // Stop polling while the message is being sent
        stopPolling()

        // Send stack trace message
        val request = SendChatPanelMessageRequest(
            messageText = stackTraceMessage,
            images = emptyList(),
            isFunctionCalled = false
        )

        // The network call runs on the IO dispatcher; a null result is treated as a failed send
        // below, and a thrown exception goes to the catch block.
        val response = withContext(Dispatchers.IO) {
            apiService.sendChatPanelMessage(ticketId, request)
        }

        if (response != null) {
            Napier.i("[ChatPanelVM] Stack trace sent successfully")

            // Add message to local list
            val newMessage = ChatPanelMessage(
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

            // Only add if it doesn't exist (deduplicate by ticketMessageId)
            val alreadyExists = _messages.value.any { it.ticketMessageId == newMessage.ticketMessageId }
            // If a message with this ticketMessageId is already in the list, neither the list nor
            // the cache is touched.
            if (!alreadyExists) {
                // Prepends, so the newest message sits at index 0; e.g. [B, A] becomes [C, B, A].
                _messages.value = listOf(newMessage) + _messages.value

                // Insert into cache
                val currentTimestamp = Clock.System.now().toEpochMilliseconds()
                // Images are stored as a JSON string, and cachedAt records the local insert time
                // in epoch milliseconds, not the server's createdAt.
                val cachedMessage = CachedChatPanelMessage(
                    ticketMessageId = newMessage.ticketMessageId,
                    ticketId = ticketId,
                    senderType = newMessage.senderType,
                    senderId = newMessage.senderId,
                    senderUsername = newMessage.senderUsername,
                    messageText = newMessage.messageText,
                    createdAt = newMessage.createdAt,
                    userReaction = newMessage.userReaction,
                    isFunctionCalled = newMessage.isFunctionCalled,
                    functionStatus = newMessage.functionStatus,
                    images = Json.encodeToString(newMessage.images),
                    cachedAt = currentTimestamp
                )
                // Reached only after the list update, so a failing insert leaves the message shown
                // and jumps to catch.
                cachedChatPanelMessageDao.insertMessage(cachedMessage)
            }

            // Short pause before polling resumes
            delay(500)

            // Restart polling after delay
            startPolling()
        } else {
            Napier.e("[ChatPanelVM] Stack trace send failed - null response")
            // Polling restarts at once here, without the 500 ms pause used on success.
            startPolling()
        }

        onComplete()
    } catch (e: Exception) {
        Napier.e("[ChatPanelVM] Stack trace send failed - Error: ${e.message}")
        // Any exception, including one from the cache insert, still restarts polling and reports
        // completion.
        startPolling()
        onComplete()
    } finally {
        _isSendingMessage.value = false
    }
}
