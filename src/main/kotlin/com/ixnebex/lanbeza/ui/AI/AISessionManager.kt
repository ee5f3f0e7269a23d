/*
 * Remembers the chat open when the screen paused and returns it on resume only if at most five
 * seconds passed, the id is positive and it was not marked deleted. onScreenPaused stores the time
 * and id, getRestoredChatId reads them, and markChatAsDeleted or clearSession drop them.
 */
package com.ixnebex.lanbeza.ui.AI

import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds
import kotlin.time.Instant

class AISessionManager {
    private var lastPausedTime: Instant? = null
    private var lastChatId: Int? = null
    private val sessionTimeoutSeconds = 5
    private val deletedChatIds = mutableSetOf<Int>()

    fun onScreenPaused(chatId: Int?) {
        lastPausedTime = Clock.System.now()
        lastChatId = chatId
        Napier.d("[AISessionManager] Screen paused - chatId: $lastChatId")
    }

    fun getRestoredChatId(): Int? {
        val pausedTime = lastPausedTime ?: return null
        val chatId = lastChatId ?: return null

        val elapsed = Clock.System.now() - pausedTime

        // A deleted id blocks restoring only once, because it is removed from the set here.
        if (chatId in deletedChatIds) {
            Napier.d("[AISessionManager] Chat $chatId was deleted, not restoring")
            deletedChatIds.remove(chatId)
            return null
        }

        // Example: a chat paused at 0s and read at 5s is restored, but read at 6s it gives null.
        return if (elapsed <= sessionTimeoutSeconds.seconds && chatId > 0) {
            Napier.d("[AISessionManager] Restoring chat: $chatId (elapsed: ${elapsed.inWholeSeconds}s)")
            chatId
        } else {
            Napier.d("[AISessionManager] Session expired (elapsed: ${elapsed.inWholeSeconds}s)")
            null
        }
    }

    fun markChatAsDeleted(chatId: Int) {
        deletedChatIds.add(chatId)

        if (lastChatId == chatId) {
            lastChatId = null
            lastPausedTime = null
        }

        Napier.d("[AISessionManager] Chat $chatId marked as deleted")
    }

    fun clearSession() {
        lastPausedTime = null
        lastChatId = null
        Napier.d("[AISessionManager] Session cleared")
    }
}
