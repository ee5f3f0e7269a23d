package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedQuickMessage
import com.ixnebex.lanbeza.Database.Cache.CachedQuickMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketFullDetailDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketStatusDao
import com.ixnebex.lanbeza.Database.ChatDatabaseProvider
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.Network.QuickMessage
import com.ixnebex.lanbeza.logcatDeviceInfo
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.format.char
import kotlinx.datetime.toLocalDateTime

/**
 * Holds the chat panel's ticket, messages and quick messages, and keeps the quick messages cached
 * in Room alongside the in-memory lists.
 */
class ChatPanelViewModel(
    private val ticketStatusDao: CachedTicketStatusDao,
    private val ticketDetailDao: CachedTicketFullDetailDao
) : ViewModel() {
    //Ticket currently shown in the chat panel
    private val _currentTicketId = MutableStateFlow<Int?>(null)

    //Chat panel messages list
    private val _messages = MutableStateFlow<List<ChatPanelMessage>>(emptyList())

    //Database access for quick messages
    private val cachedQuickMessageDao: CachedQuickMessageDao = ChatDatabaseProvider.getDatabase().cachedQuickMessageDao()

    //Database access for chat panel messages
    private val cachedChatPanelMessageDao: CachedChatPanelMessageDao = ChatDatabaseProvider.getDatabase().cachedChatPanelMessageDao()

    //Quick messages list
    private val _quickMessages = MutableStateFlow<List<QuickMessage>>(emptyList())

    /**
     * Load cached quick messages from Room
     */
    private fun loadCachedQuickMessages() {
        viewModelScope.launch(Dispatchers.IO) {
            val cachedQuickMessage = cachedQuickMessageDao.getAllQuickMessages()

            // An empty cache leaves the current list as it is, and rows keep the order the DAO
            // returns them in.
            if (cachedQuickMessage.isNotEmpty()) {
                val quickMessages = cachedQuickMessage.map { it.toQuickMessage() }
                _quickMessages.value = quickMessages
                Napier.d("[ChatPanelVM] Loaded ${cachedQuickMessage.size} quick messages from cache")
            }
        }
    }

    /**
     * Fetch quick messages and cache them in Room
     */
    fun fetchQuickMessages() {
        viewModelScope.launch {
            try {
                val messages = withContext(Dispatchers.IO) {
                    fetchQuickMessagesInternal()
                }

                // A null result keeps whatever list is already shown, such as the cached one.
                if (messages == null) {
                    Napier.w("[ChatPanelVM] Quick messages fetch returned null")
                    return@launch
                }

                // Sorted once here, so the UI and the cache both get the same order.
                val quickMessages = messages.sortedBy { it.quickMessageOrder }
                _quickMessages.value = quickMessages

                Napier.i("[ChatPanelVM] Quick messages loaded - Count: ${messages.size}")

                // Cache quick message in Room
                withContext(Dispatchers.IO) {
                    // Caching failures are caught here so the freshly loaded list stays published
                    // even if Room rejects the insert.
                    try {
                        val cachedMessages = quickMessages.map { quickMessage ->
                            quickMessage.toCachedQuickMessage()
                        }

                        cachedQuickMessageDao.insertQuickMessages(cachedMessages)

                        Napier.d("[ChatPanelVM] Cached ${quickMessages.size} quick messages")
                    } catch (e: Exception) {
                        Napier.e("[ChatPanelVM] Error caching quick messages: ${e.message}")
                    }
                }
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Quick messages fetch failed - Error: ${e.message}")
            }
        }
    }

    /**
     * Convert QuickMessage to CachedQuickMessage
     */
    private fun QuickMessage.toCachedQuickMessage(): CachedQuickMessage {
        // Each conversion stamps the current epoch milliseconds, so rows cached in one batch may
        // differ by a few milliseconds.
        return CachedQuickMessage(
            quickMessageId = quickMessageId,
            quickMessageOrder = quickMessageOrder,
            chineseMessage = chineseMessage,
            englishMessage = englishMessage,
            cachedAt = Clock.System.now().toEpochMilliseconds()
        )
    }

    /**
     * Convert CachedQuickMessage to QuickMessage
     */
    private fun CachedQuickMessage.toQuickMessage(): QuickMessage {
        return QuickMessage(
            quickMessageId = quickMessageId,
            quickMessageOrder = quickMessageOrder,
            chineseMessage = chineseMessage,
            englishMessage = englishMessage
        )
    }

    /**
     * Send a stack trace report with device info and logcat output for the current ticket
     */
    fun sendStackTrace(
        onComplete: () -> Unit = {}
    ) {
        // The ticket is read once, before launching, so the report goes to the ticket shown when
        // the call was made.
        val ticketId = _currentTicketId.value
        if (ticketId == null) {
            Napier.e("[ChatPanelVM] Cannot send stack trace - no ticket ID")
            // The callback still fires with no ticket, so a caller waiting on it is not left
            // hanging.
            onComplete()
            return
        }

        // Local wall-clock time in the system zone, laid out as year-month-day hour:minute:second.
        val timestamp = Clock.System.now()
            .toLocalDateTime(TimeZone.currentSystemDefault())
            .format(LocalDateTime.Format {
                year()
                char('-')
                monthNumber()
                char('-')
                day()
                char(' ')
                hour()
                char(':')
                minute()
                char(':')
                second()
            })

        // Taken on the calling thread before launch, so later logcat output is not included.
        val logcatOutput = com.ixnebex.lanbeza.logcatOutput

        // Body lines start at column zero, so trimIndent strips no indentation and only drops the
        // trailing blank line.
        val stackTraceMessage = """Stack Trace Report
Time: $timestamp
Ticket ID: $ticketId

=== DEVICE INFO ===
$logcatDeviceInfo

=== LOGCAT OUTPUT ===
$logcatOutput
=== LOGCAT ENDED ===

    """.trimIndent()

        viewModelScope.launch {
            sendStackTraceReport(
                message = stackTraceMessage,
                ticketId = ticketId,
                onComplete = onComplete
            )
        }
    }

    /**
     * Update function status for a message
     * @param ticketId The ticket ID for API call
     * @param ticketMessageId The message ID to update
     * @param functionStatus The new status
     */
    fun updateFunctionStatus(ticketId: Int, ticketMessageId: Int, functionStatus: String) {
        // The local database and UI change before the server call, so a remote failure is only
        // logged and the local status stays.
        viewModelScope.launch {
            try {
                // Update local database
                cachedChatPanelMessageDao.updateFunctionStatus(ticketMessageId, functionStatus)

                // Update local UI immediately
                _messages.value = _messages.value.map { message ->
                    if (message.ticketMessageId == ticketMessageId) {
                        // Only the matching message is copied; every other message keeps its
                        // existing instance.
                        message.copy(functionStatus = functionStatus)
                    } else {
                        message
                    }
                }

                // Send to server
                withContext(Dispatchers.IO) {
                    updateFunctionStatusRemote(ticketId, ticketMessageId, functionStatus)
                }

                Napier.i("[ChatPanelVM] Successfully updated function status")
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Exception updating function status: ${e.message}")
            }
        }
    }
}
