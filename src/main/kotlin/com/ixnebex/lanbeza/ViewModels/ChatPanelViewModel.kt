/*
 * Holds the state of one ticket's chat panel and keeps it in step with the server and a Room
 * cache. After setCurrentTicketId, loadMessages shows cached rows first and then replaces them
 * with the server's newest page; loadMoreMessages appends older pages using a stored cursor.
 * startPolling fetches the newest page every 3000 ms, adds messages whose ids are not yet in the
 * list and merges changed ones. Sending goes through a single pending message: image bytes held in
 * temporaryImageData are uploaded to presigned URLs, the server's image uuids are sent with the
 * text, and the reply is added to the front of the list and cached. retryPendingMessage repeats
 * those steps after a failure, and image bytes are looked up in memory, then in the database, then
 * on the network.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessage
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedTicketInfo
import com.ixnebex.lanbeza.Database.VPNDatabase
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.QuickMessage
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.generateImageUuid
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedQuickMessage
import com.ixnebex.lanbeza.Database.Cache.CachedQuickMessageDao
import com.ixnebex.lanbeza.logcatDeviceInfo
import kotlin.time.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.format.char
import kotlinx.datetime.toLocalDateTime
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessagePaginationDao
import kotlinx.coroutines.delay
import kotlinx.serialization.builtins.serializer
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageData
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageDataDao
import com.ixnebex.lanbeza.Network.SendChatPanelMessageRequest
import kotlinx.serialization.encodeToString
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessagePagination
import kotlin.time.ExperimentalTime
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.datetime.format.DateTimeFormatBuilder

/**
 * Upper bound on uploadedImageCache entries. Once the map holds this many, putImageCache evicts
 * the oldest key before adding another.
 */
private const val MAX_IMAGE_CACHE_SIZE = 20

/**
 * Rebuilds the UI model from a cached row. The images column holds the uuid list as a JSON array
 * of strings, which is how the insert paths below encode it. A value that does not parse as such
 * an array becomes an empty list, so one bad row shows a message without images instead of
 * throwing.
 */
internal fun CachedChatPanelMessage.toChatPanelMessage(): ChatPanelMessage {
    val imagesList = try {
        Json.decodeFromString<List<String>>(this.images)
    } catch (e: Exception) {
        emptyList<String>()
    }


    return ChatPanelMessage(
        ticketMessageId = this.ticketMessageId,
        senderType = this.senderType,
        senderId = this.senderId,
        senderUsername = this.senderUsername,
        messageText = this.messageText,
        createdAt = this.createdAt,
        userReaction = this.userReaction,
        isFunctionCalled = this.isFunctionCalled,
        functionStatus = this.functionStatus,
        images = imagesList
    )
}

/**
 * The opt-in covers kotlin.time.Clock, which supplies every cachedAt stamp, the stack-trace
 * timestamp and the image cache cutoff.
 */
@OptIn(ExperimentalTime::class)
class ChatPanelViewModel(
    internal val apiService: APIService,
    private val localeManager: LocaleManager,
    private val database: VPNDatabase
) : ViewModel() {
    
    // ===== STATE FLOWS =====
    private val _currentTicketId = MutableStateFlow<Int?>(null)
    /**
     * Null until setCurrentTicketId runs and again after resetChat. While it is null, sendMessage,
     * retryPendingMessage, startPolling, sendStackTrace and loadMoreMessages all stop early.
     */
    val currentTicketId: StateFlow<Int?> = _currentTicketId.asStateFlow()
    
    /**
     * True from the start of sendMessage or retryPendingMessage until their finally blocks. Its
     * internal visibility lets code elsewhere in the module set it.
     */
    internal val _isSendingMessage = MutableStateFlow(false)
    val isSendingMessage: StateFlow<Boolean> = _isSendingMessage.asStateFlow()
    
    /**
     * Kept newest first: polling, sendMessage and retryPendingMessage add to the front, and
     * loadMessages with isLoadMore appends older pages at the end. Before a single sent message is
     * added, its ticketMessageId is checked against the list.
     */
    internal val _messages = MutableStateFlow<List<ChatPanelMessage>>(emptyList())
    val messages: StateFlow<List<ChatPanelMessage>> = _messages.asStateFlow()
    
    /**
     * Guards loadMessages against overlapping runs and makes polling discard its result while a
     * load is under way. _isLoadingMoreMessages below is set only for older-page loads, and both
     * flags are cleared together.
     */
    private val _isLoadingMessages = MutableStateFlow(false)
    val isLoadingMessages: StateFlow<Boolean> = _isLoadingMessages.asStateFlow()
    
    private val _isLoadingMoreMessages = MutableStateFlow(false)
    val isLoadingMoreMessages: StateFlow<Boolean> = _isLoadingMoreMessages.asStateFlow()
    
    // Pagination cursor state
    private var nextCursor: String? = null
    /**
     * nextCursor and hasMore come from the last successful server page or from the saved
     * pagination row. loadMoreMessages runs only while hasMore is true, and resetChat clears both
     * values.
     */
    private var hasMore: Boolean = false
    
    private val _uploadingImages = MutableStateFlow<Map<String, Float>>(emptyMap())
    val uploadingImages: StateFlow<Map<String, Float>> = _uploadingImages.asStateFlow()
    
    /**
     * At most one pending message exists at a time. sendMessage creates it, and upload progress is
     * written into its uploadProgress map under the local image uuid. It is cleared by a
     * successful send, by dismissPendingMessage or resetChat, or when polling brings in new
     * messages while hasPermanentError is false.
     */
    private val _chatPanelPendingMessage = MutableStateFlow<ChatPanelPendingMessage?>(null)
    val chatPanelPendingMessage: StateFlow<ChatPanelPendingMessage?> = _chatPanelPendingMessage.asStateFlow()
    
    // Temporary storage for images that are not yet sent
    val temporaryImageData = mutableMapOf<String, ByteArray>()

    // Bounded cache of uploaded image bytes keyed by uuid; the oldest entry is evicted at 20 entries
    private val uploadedImageCache = mutableMapOf<String, ByteArray>() // uuid → bytes
    /**
     * Relies on mutableMapOf keeping insertion order, so keys.first() is the earliest inserted
     * uuid. For example, with 20 entries, adding a 21st removes the first one inserted and the
     * size stays at 20. Access is synchronized because uploads and downloads write the map from
     * IO-dispatched code while other coroutines read it.
     */
    private fun putImageCache(uuid: String, data: ByteArray) {
        synchronized(uploadedImageCache) {
            if (uploadedImageCache.size >= MAX_IMAGE_CACHE_SIZE) {
                uploadedImageCache.remove(uploadedImageCache.keys.first())
            }
            uploadedImageCache[uuid] = data
        }
    }
    /**
     * The job of the loop started by startPolling. It is kept so stopPolling can cancel the loop
     * even while it is suspended in a request or in delay.
     */
    private var pollingJob: Job? = null
    /**
     * The pause in milliseconds after each polling pass ends. Because the delay follows the work,
     * passes are spaced by 3000 ms plus the time the request and caching take.
     */
    private val pollingInterval = 3000L
    /**
     * Serves both as the public flag and as the loop condition. startPolling refuses to start a
     * second loop while it is true.
     */
    private val _isPolling = MutableStateFlow(false)
    val isPolling: StateFlow<Boolean> = _isPolling.asStateFlow()
    
    // ===== CACHE STATE =====
    private val _isLoadingFromCache = MutableStateFlow(false)
    val isLoadingFromCache: StateFlow<Boolean> = _isLoadingFromCache.asStateFlow()
    
    // ===== DATABASE DAOs =====
    internal val cachedChatPanelMessageDao = database.cachedChatPanelMessageDao()
    internal val cachedChatPanelMessagePaginationDao = database.cachedChatPanelMessagePaginationDao()
    /**
     * Internal visibility lets the top-level clearMessageCacheJob and cleanupOldImageCacheJob at
     * the bottom of this file reach this DAO through the view model they are given.
     */
    internal val cachedChatPanelImageDataDao = database.cachedChatPanelImageDataDao()
    internal val cachedTicketInfoDao = database.cachedTicketInfoDao()
    private val cachedQuickMessageDao = database.cachedQuickMessageDao()
    
    // ===== QUICK MESSAGES =====
    private val _quickMessages = MutableStateFlow<List<QuickMessage>>(emptyList())
    /**
     * Filled first from Room by loadCachedQuickMessages, in the DAO's order. fetchQuickMessages
     * then replaces it with the server list sorted by quickMessageOrder.
     */
    val quickMessages: StateFlow<List<QuickMessage>> = _quickMessages.asStateFlow()
    
    // ===== CACHED TICKET INFO =====
    internal val _cachedTicketInfo = MutableStateFlow<CachedTicketInfo?>(null)
    /**
     * setCurrentTicketId overwrites this value only when the database has a row for the newly
     * selected ticket.
     */
    val cachedTicketInfo: StateFlow<CachedTicketInfo?> = _cachedTicketInfo.asStateFlow()    
    /**
     * Each of the two calls launches its own IO coroutine and returns at once. The old-image
     * cleanup and the quick-message load therefore run side by side rather than one after the
     * other.
     */
    init {
        // Clean up old image cache and load cached quick messages
        viewModelScope.launch {
            cleanupOldImageCache()
            loadCachedQuickMessages()
        }
    }
    /**
     * Set current ticket ID
     */
    fun setCurrentTicketId(ticketId: Int) {
        // The id is set before anything is launched, so later calls such as startPolling or
        // loadMoreMessages see the new ticket. The alert clear and the ticket-info read run in
        // separate coroutines and finish in no fixed order.
        _currentTicketId.value = ticketId
        Napier.d("[ChatPanelVM] Set current ticket ID")
        // Clear unread alert when viewing this ticket
        clearUnreadTicketAlert(ticketId)
        
        // Load cached ticket info into StateFlow
        viewModelScope.launch(Dispatchers.IO) {
            // The DAO is keyed by Long, so the Int ticket id is widened here.
            val cached = cachedTicketInfoDao.getTicketInfo(ticketId.toLong())
            if (cached != null) {
                _cachedTicketInfo.value = cached
                Napier.d("[ChatPanelVM] Loaded cached ticket info for $ticketId")
            }
        }
    }

    /**
     * Cache ticket info
     */
    fun cacheTicketInfo(ticketId: Long, ticketTitle: String, replyStatus: String) {
        // Runs cacheTicketInfoInternal on the IO dispatcher. The caller gets no result or error
        // back.
        viewModelScope.launch(Dispatchers.IO) {
            cacheTicketInfoInternal(ticketId, ticketTitle, replyStatus)
        }
    }
    
    /**
     * Request human agent for specific message
     * 
     * @param ticketId The ticket ID
     * @param messageId The ticket message ID
     */
    fun requestHumanAgent(
        ticketId: Int,
        messageId: Int,
        onSuccess: () -> Unit = {},
        onError: () -> Unit = {}
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Any exception from requestHumanInteraction skips the status update and goes to
            // onError. Both callbacks are switched to the main dispatcher.
            try {
                Napier.i("[ChatPanelVM] Requesting human agent for ticket")
                
                // Request human agent
                withContext(Dispatchers.IO) {
                    requestHumanInteraction(ticketId)
                }
                
                // Update function status to CALLED
                updateFunctionStatus(ticketId, messageId, "CALLED")
                
                // updateFunctionStatus launches its own coroutine and returns at once. As a
                // result, this log and onSuccess can run before the CALLED status reaches the
                // database or the server, and a failure there never reaches onError.
                Napier.i("[ChatPanelVM] Human agent request successful")
                
                // Callback on Main thread
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Error requesting human agent: ${e.message}")
                
                // Error callback on Main thread
                withContext(Dispatchers.Main) {
                    onError()
                }
            }
        }
    }



    /**
     * Load cached quick messages from Room
     */
    private fun loadCachedQuickMessages() {
        // An empty table leaves _quickMessages as it is. Non-empty rows replace the list in
        // whatever order the DAO returns them.
        viewModelScope.launch(Dispatchers.IO) {
            val cachedQuickMessage = cachedQuickMessageDao.getAllQuickMessages()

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
                    requestQuickMessages()
                }

                // A null result keeps whatever list is already shown, including one loaded from
                // the cache.
                if (messages == null) {
                    Napier.w("[ChatPanelVM] Quick messages fetch returned null")
                    return@launch
                }

                // Sorting before both the StateFlow update and the cache insert keeps the shown
                // list and the cached rows in quickMessageOrder.
                val quickMessages = messages.sortedBy { it.quickMessageOrder }
                _quickMessages.value = quickMessages

                Napier.i("[ChatPanelVM] Quick messages loaded - Count: ${messages.size}")

                // Cache quick message in Room
                withContext(Dispatchers.IO) {
                    // A failed cache write is only logged here; the list already shown stays.
                    try {
                        val cachedMessages = quickMessages.map { quickMessage ->
                            quickMessage.toCachedQuickMessage()
                        }

                        cachedQuickMessageDao.insertAll(cachedMessages)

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
        // cachedAt is stamped in epoch milliseconds at conversion time. The other fields copy
        // across one to one, and toQuickMessage below drops cachedAt on the way back.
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
        // With no ticket selected, nothing is sent, but onComplete still runs so the caller is not
        // left waiting.
        val ticketId = _currentTicketId.value
        if (ticketId == null) {
            Napier.e("[ChatPanelVM] Cannot send stack trace - no ticket ID")
            onComplete()
            return
        }

        // Uses the device's default time zone. The layout is built field by field in the order
        // written, giving year-month-day hour:minute:second.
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

        val logcatOutput = com.ixnebex.lanbeza.logcatOutput

        // trimIndent removes the smallest indent shared by non-blank lines and drops a blank first
        // or last line. The header lines start at column zero, so the only effect here is dropping
        // the trailing whitespace-only line before the closing quotes.
        val stackTraceMessage = """Stack Trace Report
Time: $timestamp
Ticket ID: $ticketId

=== DEVICE INFO ===
$logcatDeviceInfo

=== LOGCAT OUTPUT ===
$logcatOutput
=== LOGCAT ENDED ===

    """.trimIndent()

        // Delegates to the three-argument sendStackTrace overload in a coroutine and passes
        // onComplete on to it.
        viewModelScope.launch {
            sendStackTrace(
                stackTraceMessage = stackTraceMessage,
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
        // The order is database first, then the in-memory list, then the server. The local change
        // stays even if the server call throws, because the catch only logs.
        viewModelScope.launch {
            try {
                // Update local database
                cachedChatPanelMessageDao.updateFunctionStatus(ticketMessageId, functionStatus)

                // Update local UI immediately
                _messages.value = _messages.value.map { message ->
                    if (message.ticketMessageId == ticketMessageId) {
                        message.copy(functionStatus = functionStatus)
                    } else {
                        message
                    }
                }

                // Send to server
                withContext(Dispatchers.IO) {
                    updateChatPanelFunctionStatus(ticketId, ticketMessageId, functionStatus)
                }

                Napier.i("[ChatPanelVM] Successfully updated function status")
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Exception updating function status: ${e.message}")
            }
        }
    }

    /**
     * Load messages from cache
     */
    private suspend fun loadCachedMessages(ticketId: Int) {
        // Reads on IO and switches to Main only to hand the rows to showCachedMessages. The cursor
        // is restored only when cached messages exist. A ticket with no cached rows therefore
        // keeps the current nextCursor and hasMore until a network page arrives.
        withContext(Dispatchers.IO) {
            try {
                val cachedMessages = cachedChatPanelMessageDao.getMessagesByTicketId(ticketId)
                if (cachedMessages.isNotEmpty()) {
                    // Update UI on main thread
                    withContext(Dispatchers.Main) {
                        showCachedMessages(cachedMessages)
                    }
                    Napier.d("[ChatPanelVM] Loaded ${cachedMessages.size} messages from cache for chat")

                    // Load cursor to support pagination
                    val pagination = cachedChatPanelMessagePaginationDao.getPaginationState(ticketId)
                    if (pagination != null) {
                        nextCursor = pagination.nextCursor
                        hasMore = pagination.hasMore
                    }
                }
            } catch (e: Exception) {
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
        // Optimistic update: the cached row and the list change before the API call, and both are
        // restored only if the API returns false. For example, a reaction changed from A to B
        // locally goes back to A when the server answers false. When the message had no earlier
        // reaction, or was not in the list, there is nothing to restore.
        viewModelScope.launch {
            try {
                // ===== STEP 1: Store original reaction for rollback =====
                val originalReaction = _messages.value.find { it.ticketMessageId == messageId }?.userReaction

                // ===== STEP 2: Update cache immediately (optimistic update) =====
                cachedChatPanelMessageDao.updateMessageReaction(messageId, reaction)

                // ===== STEP 3: Update UI immediately (optimistic update) =====
                _messages.value = _messages.value.map { msg ->
                    if (msg.ticketMessageId == messageId) {
                        msg.copy(userReaction = reaction)
                    } else {
                        msg
                    }
                }

                // ===== STEP 4: Call API =====
                val apiSuccess = withContext(Dispatchers.IO) {
                    updateChatPanelMessageReaction(ticketId, messageId, reaction)
                }

                // ===== STEP 5: Confirm or rollback =====
                if (apiSuccess) {
                    Napier.i("[ChatPanelVM] Successfully updated reaction")
                } else {
                    // API failed, rollback changes
                    Napier.e("[ChatPanelVM] Failed to update reaction, reverting")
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


    /**
     * Start polling for new messages in the current chat
     */
    fun startPolling() {
        // Only one polling loop runs at a time; a second call returns while the flag is set.
        if (_isPolling.value) {
            Napier.d("[ChatPanelVM] Polling already active")
            return
        }

        // The ticket id is captured once, and the loop keeps polling that ticket. Switching
        // tickets therefore needs stopPolling before startPolling.
        val chatId = _currentTicketId.value
        if (chatId == null) {
            Napier.e("[ChatPanelVM] Cannot start polling - no chat ID")
            return
        }

        Napier.i("[ChatPanelVM] Starting message polling for chat")
        _isPolling.value = true

        // Each pass fetches the newest page and then sleeps. An exception in a pass is logged and
        // the next pass still runs. After stopPolling, even a cancellation swallowed by the catch
        // ends the loop, because delay throws in a cancelled job and _isPolling is false.
        pollingJob = viewModelScope.launch {
            while (_isPolling.value) {
                try {
                    val response = withContext(Dispatchers.IO) {
                        fetchChatPanelMessages(chatId)
                    }

                    // While loadMessages is running, the fetched page is discarded so it cannot
                    // interleave with the list that load is writing.
                    if (response != null && _isLoadingMessages.value) {
                        Napier.d("[ChatPanelVM] Skipping polling update - loading more messages in progress")
                    } else if (response != null) {
                        val currentMessages = _messages.value
                        val fetchedMessages = response.messages

                        when {
                            // Case 1: Local is empty - sync all from server
                            currentMessages.isEmpty() -> {
                                // An empty list takes the fetched page as is. Nothing is written
                                // to Room and no images are cached in this case.
                                _messages.value = fetchedMessages
                            }

                            else -> {
                                // Find new messages (not in our current list)
                                val mostRecentLocalId = currentMessages.firstOrNull()?.ticketMessageId
                                // A fetched message counts as new when its ticketMessageId is
                                // absent from the list. For example, list ids [12, 11, 10] and
                                // fetched ids [14, 13, 12] give new [14, 13], and the list becomes
                                // [14, 13, 12, 11, 10].
                                val newMessages = fetchedMessages.filter { fetchedMsg ->
                                    currentMessages.none { it.ticketMessageId == fetchedMsg.ticketMessageId }
                                }

                                // New messages go in front of the list. The tail is not cut: the
                                // cursor has already moved past it, so messages cut there could not
                                // be loaded again.
                                if (newMessages.isNotEmpty()) {
                                    Napier.d("[ChatPanelVM] Found ${newMessages.size} new messages from polling")

                                    // Add new messages
                                    _messages.value = newMessages + currentMessages

                                    // Clear pending message since we found the real message
                                    if (_chatPanelPendingMessage.value != null && !_chatPanelPendingMessage.value!!.hasPermanentError) {
                                        // A pending message with hasPermanentError stays in place.
                                        // Otherwise, any new message from polling is taken as the
                                        // server copy of the pending one.
                                        _chatPanelPendingMessage.value = null
                                    }

                                    // Cache new messages
                                    val currentTime = Clock.System.now().toEpochMilliseconds()
                                    // The images list is stored as a JSON string array, the form
                                    // that toChatPanelMessage parses back.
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
                                        insertNewMessages(cachedNewMessages)
                                    }

                                    // Download images
                                    cacheImagesFromMessages(newMessages, chatId)
                                } else {
                                    // No new messages - check for reaction/function updates
                                    val changedMessages = fetchedMessages.filter { fetchedMsg ->
                                        val existingMsg = currentMessages.find { it.ticketMessageId == fetchedMsg.ticketMessageId }
                                        // Compares with ChatPanelMessage's equals, so a difference
                                        // in any compared field marks the message as changed. This
                                        // branch runs only in passes where no new ids arrived.
                                        existingMsg != null && existingMsg != fetchedMsg
                                    }

                                    if (changedMessages.isNotEmpty()) {
                                        Napier.d("[ChatPanelVM] Messages updated from polling")
                                        // Swaps each listed message for its fetched copy, matched
                                        // by id. List order is kept, and messages outside the
                                        // fetched page stay untouched.
                                        _messages.value = currentMessages.map { currentMsg ->
                                            fetchedMessages.find { it.ticketMessageId == currentMsg.ticketMessageId }
                                                ?: currentMsg
                                        }

                                        // Re-cache updated messages
                                        val currentTime = Clock.System.now().toEpochMilliseconds()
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
                                            insertChangedMessages(cachedChangedMessages)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Napier.e("[ChatPanelVM] Error during polling: ${e.message}")
                }

                // Cancellable: stopPolling interrupts this wait directly.
                delay(pollingInterval)
            }
        }
    }


    /**
     * Clearing the flag ends the while condition, and cancel interrupts a pending request or
     * delay. When no loop is running, pollingJob is null and only the flag is written.
     */
    fun stopPolling() {
        Napier.i("[ChatPanelVM] Stopping message polling")
        _isPolling.value = false
        pollingJob?.cancel()
        pollingJob = null
    }

    /**
     * Store temporary image data for optimistic UI display and retry
     * @param uuid Temporary UUID for the image
     * @param data Raw image bytes
     */
    fun storeTemporaryImageData(uuid: String, data: ByteArray) {
        // The bytes stay here until an upload of this uuid succeeds, the pending message is sent
        // or dismissed, or removeTemporaryImageData is called. A failed upload keeps them for
        // retryPendingMessage.
        temporaryImageData[uuid] = data
        Napier.d("[ChatPanelVM] Stored temporary image data")
    }

    /**
     * Remove temporary image data
     * @param uuid Temporary UUID to remove
     */
    fun removeTemporaryImageData(uuid: String) {
        temporaryImageData.remove(uuid)
        Napier.d("[ChatPanelVM] Removed temporary image data")
    }

    /**
     * Upload pending images in background using presigned URLs
     * @return List of successfully uploaded image UUIDs (actual server UUIDs)
     */
    suspend fun uploadPendingImages(imageUuids: List<String>): List<String>{
        // Images upload one after another in input order. Each gets a server uuid from the
        // upload-URL call, while progress is reported under the local uuid so the keys in the
        // pending message's map stay the same. For example, three local uuids where the second
        // upload fails give two server uuids back, failedUploads holding the second local uuid,
        // and that image's bytes kept.
        val successfulUploads = mutableListOf<String>()
        val failedUploads = mutableSetOf<String>()

        for (tempUuid in imageUuids) {
            val imageData = temporaryImageData[tempUuid]
            // A uuid without stored bytes counts as failed without any network call.
            if (imageData == null) {
                failedUploads.add(tempUuid)
                continue
            }

            try {
                // Step 1: Get presigned upload URL from server
                updatePendingMessageProgress(tempUuid, 0f)
                val uploadResponse = withContext(Dispatchers.IO) {
                    apiService.getChatPanelImageUploadUrl()
                }

                if (uploadResponse == null) {
                    Napier.e("[ChatPanelVM] Failed to get upload URL")
                    failedUploads.add(tempUuid)
                    continue
                }

                // From here on, the server uuid identifies the image. It is what the send request
                // carries and what the caches are keyed by.
                val serverUuid = uploadResponse.imageUUID

                // Step 2: Upload the image bytes to the presigned URL
                val uploadSuccess = withContext(Dispatchers.IO) {
                    apiService.uploadChatPanelImageToPresignedUrl(
                        url = uploadResponse.uploadUrl,
                        imageData = imageData,
                        onProgress = { progress ->
                            updatePendingMessageProgress(tempUuid, progress)
                        }
                    )
                }

                if (uploadSuccess) {
                    successfulUploads.add(serverUuid)
                    updatePendingMessageProgress(tempUuid, 1.0f)
                    // Cache the image under its permanent server UUID
                    putImageCache(serverUuid, imageData)
                    Napier.i("[ChatPanelVM] Successfully uploaded image")
                } else {
                    Napier.e("[ChatPanelVM] Failed to upload image")
                    failedUploads.add(tempUuid)
                }

                // Clean up temporary data
                if (uploadSuccess) {
                    // Bytes are dropped only on success, so an image that failed can be uploaded
                    // again by a retry.
                    temporaryImageData.remove(tempUuid)
                }

            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Exception uploading image: ${e.message}")
                failedUploads.add(tempUuid)
            }
        }

        // Update pending message with any failed uploads
        _chatPanelPendingMessage.value?.let { pending ->
            _chatPanelPendingMessage.value = pending.copy(
                failedUploads = failedUploads
            )
        }

        return successfulUploads
    }

    // Re-sends the current pending message: uploads its images, sends it, and caches the result.
    fun retryPendingMessage() {
        // Does nothing without a pending message. Before uploading again, progress restarts at 0
        // for every image, failedUploads is emptied and the error flag is cleared.
        viewModelScope.launch {
            val pending = _chatPanelPendingMessage.value ?: return@launch
            Napier.i("[ChatPanelVM] Retrying pending message")

            // Reset error state
            _chatPanelPendingMessage.value = pending.copy(
                isUploading = true,
                hasPermanentError = false,
                uploadProgress = pending.imageUuids.associateWith { 0f },
                failedUploads = emptySet()
            )
            _isSendingMessage.value = true

            try {
                val chatId = _currentTicketId.value
                // Without a ticket, the pending message goes back to hasPermanentError, the same
                // state a failed send leaves.
                if (chatId == null) {
                    Napier.e("[ChatPanelVM] Cannot retry - no chat ID")
                    _chatPanelPendingMessage.value = pending.copy(hasPermanentError = true)
                    _isSendingMessage.value = false
                    return@launch
                }

                // Upload images
                val uploadedImageUuids = if (pending.imageUuids.isEmpty()) {
                    emptyList()
                } else {
                    uploadPendingImages(pending.imageUuids)
                }

                // The message is sent if the text has non-whitespace content or at least one image
                // uploaded. Images that failed are left out of the request rather than stopping
                // the send.
                val hasText = pending.messageText.isNotBlank()
                val hasImages = uploadedImageUuids.isNotEmpty()

                if (!hasText && !hasImages) {
                    Napier.w("[ChatPanelVM] Nothing to send after retry - text is empty and no images uploaded")
                    _isSendingMessage.value = false
                    return@launch
                }

                // Mark all image uploads as complete
                _chatPanelPendingMessage.value = _chatPanelPendingMessage.value?.copy(
                    isUploading = false,
                    uploadProgress = pending.imageUuids.associateWith { 1f }
                )

                // Send the actual message
                val request = SendChatPanelMessageRequest(
                    pending.messageText,
                    uploadedImageUuids,  // Send the uploaded image IDs
                    false
                )

                val responseData = withContext(Dispatchers.IO) {
                    sendMessageResponse(chatId, request)
                }

                if (responseData != null) {
                    Napier.i("[ChatPanelVM] Message sent successfully after retry")

                    // Clear pending message
                    _chatPanelPendingMessage.value = null

                    // Convert to ChatPanelMessage and add to messages
                    val newMessage = ChatPanelMessage(
                        messageText = responseData.messageText,
                        images = responseData.images,
                        senderType = responseData.senderType,
                        userReaction = responseData.userReaction,
                        ticketMessageId = responseData.ticketMessageId,
                        senderId = responseData.senderId,
                        createdAt = responseData.createdAt,
                        senderUsername = responseData.senderUsername,
                        isFunctionCalled = responseData.isFunctionCalled,
                        functionStatus = responseData.functionStatus,
                    )

                    // Add to messages list
                    val shouldAdd = _messages.value.none { it.ticketMessageId == newMessage.ticketMessageId }
                    // The message is added and cached only when the list has no message with the
                    // same id yet, so this path never adds it twice.
                    if (shouldAdd) {
                        _messages.value = listOf(newMessage) + _messages.value

                        // Store in database
                        val currentTimeMillis = Clock.System.now().toEpochMilliseconds()
                        cachedChatPanelMessageDao.insertMessage(
                            CachedChatPanelMessage(
                                ticketMessageId = newMessage.ticketMessageId,
                                ticketId = chatId,
                                senderType = newMessage.senderType,
                                senderId = newMessage.senderId,
                                senderUsername = newMessage.senderUsername,
                                messageText = newMessage.messageText,
                                createdAt = newMessage.createdAt,
                                userReaction = newMessage.userReaction,
                                isFunctionCalled = newMessage.isFunctionCalled,
                                functionStatus = newMessage.functionStatus,
                                images = Json.encodeToString(newMessage.images),
                                cachedAt = currentTimeMillis
                            )
                        )

                        // Store images in database
                        uploadedImageUuids.forEach { imageUuid ->
                            val cachedImageData = synchronized(uploadedImageCache) { uploadedImageCache[imageUuid] }
                            // Image bytes come from uploadedImageCache, which uploadPendingImages
                            // fills under the server uuid. An entry already evicted is simply not
                            // stored in the database here.
                            if (cachedImageData != null) {
                                cachedChatPanelImageDataDao.insertImageData(
                                    CachedChatPanelImageData(
                                        imageUuid = imageUuid,
                                        imageData = cachedImageData,
                                        cachedAt = currentTimeMillis,
                                        ticketId = chatId,
                                        messageId = newMessage.ticketMessageId
                                    )
                                )
                            }
                        }
                    }

                    // Clean up temporary data
                    pending.imageUuids.forEach { uuid ->
                        temporaryImageData.remove(uuid)
                    }

                } else {
                    Napier.e("[ChatPanelVM] Failed to send message after retry")
                    _chatPanelPendingMessage.value = _chatPanelPendingMessage.value?.copy(
                        isUploading = false,
                        hasPermanentError = true
                    )
                    withContext(Dispatchers.Main) {
                        retryPendingMessageFailureToast()
                    }
                }

            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Exception during retry: ${e.message}")
                _chatPanelPendingMessage.value = _chatPanelPendingMessage.value?.copy(
                    isUploading = false,
                    hasPermanentError = true
                )
                withContext(Dispatchers.Main) {
                    retryPendingMessageFailureToast()
                }
            } finally {
                // Runs on every exit from the try, including both early returns above, so the
                // sending flag never stays set.
                _isSendingMessage.value = false
            }
        }
    }


    /**
     * 清除待发消息
     */
    fun dismissPendingMessage() {
        // Removes the stored bytes of every image of the pending message before clearing it.
        // Removing a uuid whose bytes were already dropped after upload has no effect.
        _chatPanelPendingMessage.value?.let { pending ->
            pending.imageUuids.forEach { uuid ->
                temporaryImageData.remove(uuid)
            }
        }
        _chatPanelPendingMessage.value = null
    }

    // ============ 消息相关 ============

    /**
     * 更新待发消息上传进度
     */
    private fun updatePendingMessageProgress(uuid: String, progress: Float) {
        // The map and the message are copied so the StateFlow emits a new value. With no pending
        // message, the update is ignored. Upload progress callbacks call this once per reported
        // value for one uuid.
        _chatPanelPendingMessage.value?.let { current ->
            val updatedProgress = current.uploadProgress.toMutableMap()
            updatedProgress[uuid] = progress
            _chatPanelPendingMessage.value = current.copy(uploadProgress = updatedProgress)
        }
    }

    /**
     * 加载聊天消息（带数据库缓存）
     * @param ticketId 聊天ID
     * @param isLoadMore 是否加载更多历史消息
     */
    fun loadMessages(ticketId: Int, isLoadMore: Boolean = false) {
        // The busy check runs inside the launched coroutine. Two quick calls both launch, and the
        // later one returns once it sees the flag.
        viewModelScope.launch {
            if (_isLoadingMessages.value) return@launch

            Napier.d("[ChatPanelVM] Loading messages for chat")
            _isLoadingMessages.value = true
            if (isLoadMore) _isLoadingMoreMessages.value = true

            // 首次加载时，先从数据库读取缓存的消息
            if (!isLoadMore) {
                // The first load shows cached rows before the network call, so the list has
                // content while the request is in flight.
                loadCachedMessages(ticketId)
            }

            try {
                // A null cursor requests the newest page; a load-more passes the cursor saved from
                // the previous page.
                val cursor = if (isLoadMore) nextCursor else null
                val response = withContext(Dispatchers.IO) {
                    loadMessagesResponse(ticketId, cursor)
                }

                if (response != null) {
                    Napier.d("[ChatPanelVM] Successfully loaded ${response.messages.size} messages, nextCursor: ${response.nextCursor}, hasMore: ${response.hasMore}")

                    val currentTime = Clock.System.now().toEpochMilliseconds()

                    // 转换为缓存实体并保存到数据库
                    val cachedMessages = response.messages.map { msg ->
                        CachedChatPanelMessage(
                            ticketMessageId = msg.ticketMessageId,
                            ticketId = ticketId,
                            senderType = msg.senderType,
                            senderId = msg.senderId,
                            senderUsername = msg.senderUsername,
                            messageText = msg.messageText,
                            createdAt = msg.createdAt,
                            userReaction = msg.userReaction,
                            isFunctionCalled = msg.isFunctionCalled,
                            functionStatus = msg.functionStatus,
                            images = Json.encodeToString(msg.images),
                            cachedAt = currentTime
                        )
                    }

                    if (isLoadMore) {
                        // 加载更多：追加到现有列表
                        cachedChatPanelMessageDao.insertMessages(cachedMessages)
                        // The older page the user asked for is kept whole; cutting the list
                        // here would drop that very page.
                        _messages.value = _messages.value + response.messages
                    } else {
                        // 首次加载：替换列表
                        cachedChatPanelMessageDao.deleteMessagesByTicketId(ticketId)
                        // The first load deletes the ticket's cached rows before inserting the new
                        // page, so afterwards the cache holds only this page. Rows that polling or
                        // earlier paging added are removed.
                        cachedChatPanelMessageDao.insertMessages(cachedMessages)
                        _messages.value = response.messages
                    }

                    // 更新分页信息
                    nextCursor = response.nextCursor
                    hasMore = response.hasMore

                    // 保存分页状态到数据库
                    val pagination = CachedChatPanelMessagePagination(
                        ticketId = ticketId,
                        nextCursor = response.nextCursor,
                        hasMore = response.hasMore,
                        lastUpdated = currentTime
                    )
                    // Saving the cursor lets loadCachedMessages restore paging for this ticket on
                    // a later first load.
                    cachedChatPanelMessagePaginationDao.savePaginationState(pagination)

                    // 缓存消息中的图片
                    cacheImagesFromMessages(response.messages, ticketId)

                    Napier.d("[ChatPanelVM] Cached ${cachedMessages.size} messages")
                    Napier.d("[ChatPanelVM] Pagination state updated - nextCursor: $nextCursor, hasMore: $hasMore")
                } else {
                    Napier.e("[ChatPanelVM] Failed to load messages")
                }
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Exception loading messages: ${e.message}")
                // 首次加载失败且当前列表为空时，重新读取本地缓存
                if (!isLoadMore && _messages.value.isEmpty()) {
                    // When the first load threw and the list is still empty, the cache is read
                    // again.
                    loadCachedMessages(ticketId)
                }
            } finally {
                // Both loading flags are cleared on every path, whether the load succeeded,
                // returned null or threw.
                _isLoadingMessages.value = false
                _isLoadingMoreMessages.value = false
            }
        }
    }


    /**
     * Cache images from messages into database
     */
    private suspend fun cacheImagesFromMessages(messages: List<ChatPanelMessage>, ticketId: Int) {
        // Runs in the caller's coroutine and handles images one at a time. An image already in the
        // database is skipped. Otherwise it goes through downloadAndCacheImage, which may answer
        // from memory, and is stored with the ticket and message ids. A failure on one image is
        // logged and the rest continue.
        messages.forEach { message ->
            message.images.forEach { imageUuid ->
                // Check if already cached
                val existingCache = cachedChatPanelImageDataDao.getImageData(imageUuid)
                if (existingCache == null) {
                    try {
                        // Download and cache the image
                        val imageData = downloadAndCacheImage(imageUuid)
                        if (imageData != null) {
                            val cachedImage = CachedChatPanelImageData(
                                imageUuid = imageUuid,
                                imageData = imageData,
                                cachedAt = Clock.System.now().toEpochMilliseconds(),
                                ticketId = ticketId,
                                messageId = message.ticketMessageId
                            )
                            cachedChatPanelImageDataDao.insertImageData(cachedImage)
                            Napier.d("[ChatPanelVM] Cached image")
                        }
                    } catch (e: Exception) {
                        Napier.e("[ChatPanelVM] Error caching image: ${e.message}")
                    }
                }
            }
        }
    }


    /**
     * Load more messages (pagination)
     */
    fun loadMoreMessages() {
        // All three conditions must hold: a ticket is set, the last page reported more, and no
        // load is running.
        val ticketId = _currentTicketId.value
        Napier.d("[ChatPanelVM] loadMoreMessages called - ticketId: $ticketId, hasMore: $hasMore, isLoading: ${_isLoadingMessages.value}, nextCursor: $nextCursor")
        // loadMessages repeats the busy check inside its coroutine, so a load that starts between
        // this check and that one still wins.
        if (ticketId != null && hasMore && !_isLoadingMessages.value) {
            loadMessages(ticketId, isLoadMore = true)
        } else {
            Napier.d("[ChatPanelVM] Skipping loadMore - hasMore: $hasMore, isLoading: ${_isLoadingMessages.value}, cursor: $nextCursor")
        }
    }



    /**
     * Sends a message to the ticket with optional images
     */
    fun sendMessage(messageText: String, imageUuids: List<String>) {
        // The whole send runs in one coroutine: upload, send, cache, then restart polling.
        viewModelScope.launch {
            val ticketId = _currentTicketId.value
            if (ticketId == null) {
                Napier.e("[ChatPanelVM] Cannot send message - no chat ID")
                withContext(Dispatchers.Main) {
                    sendMessageFailureNotice()
                }
                return@launch
            }

            // Polling is stopped for the whole send and restarted on every path after this point.
            // No polling pass can therefore run between the upload and the local insert of the
            // reply.
            Napier.i("[ChatPanelVM] Sending message to chat")

            // Set sending state
            _isSendingMessage.value = true

            // Stop polling while the message is being sent
            stopPolling()

            // Create pending message to track upload/send progress
            val pendingId = "temp_${generateImageUuid()}"

            // Initialize upload progress map with no in-flight progress yet.
            val initialProgress = imageUuids.associateWith { 0.0f }

            // The pending message is created before any upload so progress callbacks have an entry
            // to update. tempId is a local name only and is never sent.
            _chatPanelPendingMessage.value = ChatPanelPendingMessage(
                tempId = pendingId,
                messageText = messageText,
                imageUuids = imageUuids,
                uploadProgress = initialProgress,
                isUploading = true
            )

            try {
                // First, upload all pending images to server
                val uploadedImageUuids = if (imageUuids.isNotEmpty()) {
                    // Returns server uuids only for the images that uploaded, in input order.
                    uploadPendingImages(imageUuids)
                } else {
                    emptyList()
                }

                // Only send if we have either text or uploaded images
                if (messageText.isNotBlank() || uploadedImageUuids.isNotEmpty()) {
                    // Mark upload as complete, now sending message
                    _chatPanelPendingMessage.value = _chatPanelPendingMessage.value?.copy(
                        uploadProgress = imageUuids.associateWith { 1.0f }, // All complete
                        isUploading = false
                    )

                    val request = SendChatPanelMessageRequest(
                        messageText = messageText,
                        images = uploadedImageUuids,
                        isFunctionCalled = false
                    )

                    val response = withContext(Dispatchers.IO) {
                        sendMessageResponse(ticketId, request)
                    }

                    if (response != null) {
                        Napier.i("[ChatPanelVM] Message sent successfully")

                        // Cleared before the list update, so the pending bubble and the real
                        // message are not shown together.
                        _chatPanelPendingMessage.value = null

                        // Add the new message to the messages list if it doesn't already exist
                        val newChatPanelMessage = ChatPanelMessage(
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

                        // Check if message already exists to prevent duplicates
                        val messageExists = _messages.value.any { it.ticketMessageId == newChatPanelMessage.ticketMessageId }
                        // Polling is stopped, but the list may already hold this id from an
                        // earlier pass, so the check keeps the message and its row from being
                        // added twice.
                        if (!messageExists) {
                            _messages.value = listOf(newChatPanelMessage) + _messages.value

                            // Cache the message
                            val now = Clock.System.now().toEpochMilliseconds()
                            val message = CachedChatPanelMessage(
                                ticketMessageId = newChatPanelMessage.ticketMessageId,
                                ticketId = ticketId,
                                senderType = newChatPanelMessage.senderType,
                                senderId = newChatPanelMessage.senderId,
                                senderUsername = newChatPanelMessage.senderUsername,
                                messageText = newChatPanelMessage.messageText,
                                createdAt = newChatPanelMessage.createdAt,
                                userReaction = newChatPanelMessage.userReaction,
                                isFunctionCalled = newChatPanelMessage.isFunctionCalled,
                                functionStatus = newChatPanelMessage.functionStatus,
                                images = Json.encodeToString(
                                    ListSerializer(String.serializer()),
                                    newChatPanelMessage.images
                                ),
                                cachedAt = now
                            )
                            cachedChatPanelMessageDao.insertMessage(message)

                            // Cache the data of the uploaded images
                            for (imageUuid in uploadedImageUuids) {
                                // Bytes are looked up under the server uuid, where
                                // uploadPendingImages stored them. An evicted entry is skipped and
                                // can later be downloaded again by uuid.
                                val decryptedBytes = synchronized(uploadedImageCache) { uploadedImageCache[imageUuid] }
                                if (decryptedBytes != null) {
                                    val imageData = CachedChatPanelImageData(
                                        imageUuid = imageUuid,
                                        imageData = decryptedBytes,
                                        cachedAt = now,
                                        ticketId = ticketId,
                                        messageId = newChatPanelMessage.ticketMessageId
                                    )
                                    cachedChatPanelImageDataDao.insertImageData(imageData)
                                }
                            }
                        }

                        // Short pause before polling resumes
                        delay(500)
                    } else {
                        Napier.e("[ChatPanelVM] Failed to send message - response is null")
                        // The pending message keeps its text and images, so retryPendingMessage
                        // can send it again.
                        _chatPanelPendingMessage.value = _chatPanelPendingMessage.value?.copy(
                            hasPermanentError = true,
                            isUploading = false
                            )
                        withContext(Dispatchers.Main) {
                            sendMessageFailureToast()
                        }
                    }

                    // Resume polling after the send is complete (or failed)
                    startPolling()
                } else {
                    Napier.w("[ChatPanelVM] Nothing to send - text is empty and no images uploaded successfully")
                    // Nothing was sent. The pending message stays as it is and polling restarts.
                    _isSendingMessage.value = false
                    startPolling()
                }
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Exception sending message: ${e.message}")
                // Mark pending as failed - show error
                _chatPanelPendingMessage.value = _chatPanelPendingMessage.value?.copy(
                    hasPermanentError = true,
                    isUploading = false
                )

                withContext(Dispatchers.Main) {
                    sendMessageFailureToast()
                }

                // Resume polling after the failed send
                startPolling()
            } finally {
                // Runs on every exit from the try, so isSendingMessage is false again whatever
                // happened.
                _isSendingMessage.value = false
            }
        }
    }

    /**
    * Clears the message cache for a specific ticket or all tickets.
     * 
     * @param ticketId Specific ticket ID to clear, or null to clear all
    */
    fun clearMessageCache(ticketId: Int? = null) {
        // Runs clearMessageCacheJob on IO. Errors inside it are caught there and never reported
        // back.
        viewModelScope.launch(Dispatchers.IO) {
        clearMessageCacheJob(ticketId, this@ChatPanelViewModel)
        }
    }
    
    /**
     * Cleans up old image cache entries (older than specified days).
     * 
     * @param daysToKeep Number of days to keep cached images (default: 7)
    */
    fun cleanupOldImageCache(daysToKeep: Int = 7) {
        // init calls this with the default of 7 days. The actual deletion happens in
        // cleanupOldImageCacheJob on IO.
        viewModelScope.launch(Dispatchers.IO) {
        cleanupOldImageCacheJob(daysToKeep, this@ChatPanelViewModel)
        }
    }
    
    /**
     * Downloads and caches an image from the server.
     * 
     * @param imageUuid UUID of the image to download
     * @return ByteArray of image data, or null if failed
    */
    suspend fun downloadAndCacheImage(imageUuid: String): ByteArray? {
        // Lookup order is memory, then the database, then the network, and a hit in a later tier
        // is copied into the memory cache. A database read error falls through to the network. The
        // result is null when the URL or the download yields nothing or throws.
        synchronized(uploadedImageCache) { uploadedImageCache[imageUuid] }?.let {
            Napier.d("[ChatPanelVM] Image found in upload cache")
            return it
        }

        return withContext(Dispatchers.IO) {
            try {
                // First try to load from the database image cache
                val cachedImage = cachedChatPanelImageDataDao.getImageData(imageUuid)
                if (cachedImage != null) {
                    Napier.d("[ChatPanelVM] Image found in database cache")
                    putImageCache(imageUuid, cachedImage.imageData) // Also store in memory for quick access
                    return@withContext cachedImage.imageData
                }
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Error loading cached image: ${e.message}")
            }
            
            return@withContext try {
                // Fetch download URL
                val response = apiService.getChatPanelImageDownloadUrl(imageUuid)
                if (response != null) {
                    // Download the image
                    val imageData = apiService.downloadImage(response)
                    if (imageData != null) {
                        // Always store in memory for quick access during this session
                        putImageCache(imageUuid, imageData)
                        
                        // Store in database cache
                        try {
                            // ticketId and messageId are left at their constructor defaults here;
                            // cacheImagesFromMessages writes a row that carries them.
                            cachedChatPanelImageDataDao.insertImageData(
                                CachedChatPanelImageData(
                                    imageUuid = imageUuid,
                                    imageData = imageData,
                                    cachedAt = Clock.System.now().toEpochMilliseconds()
                                )
                            )
                        } catch (e: Exception) {
                            Napier.e("[ChatPanelVM] Error saving image to cache: ${e.message}")
                        }
                    }
                    imageData
                } else null
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Error downloading image: ${e.message}")
                null
            }
        }
    }
    
    /**
     * Completely resets the chat session, stopping all operations and clearing all data.
     */
    fun resetChat() {
        // Clears state in memory only; Room rows, temporaryImageData and quick messages are kept.
        stopPolling()
        _currentTicketId.value = null
        _messages.value = emptyList()
        _chatPanelPendingMessage.value = null
        synchronized(uploadedImageCache) { uploadedImageCache.clear() }
        nextCursor = null
        hasMore = false
        Napier.d("[ChatPanelVM] Chat session reset")
    }
    
    /**
     * Clears the unread ticket message alert.
     * 
     * @param ticketId The ticket ID to clear alert for
     */
    fun clearUnreadTicketAlert(ticketId: Int) {
        // The API call takes no ticket id; ticketId appears only in the log line.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                apiService.deleteUnreadTicketMessageAlert()
                Napier.i("[ChatPanelVM] Cleared unread ticket message alert for ticket $ticketId")
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Failed to clear alert: ${e.message}")
            }
        }
    }
    
    /**
     * Gets the current app locale from LocaleManager
     * @return Current locale code
     */
    internal fun getCurrentLocale(): String {
        // Returns the value of localeManager.currentLocale at the moment of the call, not a
        // stream.
        return localeManager.currentLocale.value
    }

    // Read by the failure toasts
    @get:JvmName("currentLocaleValue")
    internal val currentLocale: String get() = getCurrentLocale()
    
    /**
     * Clean up all resources when ViewModel is cleared
     */
    override fun onCleared() {
        // viewModelScope is cancelled when the model is cleared. stopPolling additionally resets
        // _isPolling and drops the job reference.
        super.onCleared()
        stopPolling()
        Napier.d("[ChatPanelVM] ViewModel cleared, polling stopped")
    }

    // Date-time layout "yyyy-MM-dd HH:mm:ss" used by sendStackTrace
    private fun sendStackTraceFormat(formatBuilder: DateTimeFormatBuilder.WithDateTime) {
        // Each call appends a field to the end of the builder, so the call order below is the
        // output order.
        formatBuilder.year()
        formatBuilder.char('-')
                formatBuilder.monthNumber()
                formatBuilder.char('-')
                formatBuilder.day()
                formatBuilder.char(' ')
                formatBuilder.hour()
                formatBuilder.char(':')
                formatBuilder.minute()
                formatBuilder.char(':')
                formatBuilder.second()
    }

}


enum class ChatPanelPendingResultStatus {
    PROCESSING,   // Optimistically added to UI
    NETWORK_WAITING, // No connection
    SUCCESS, // Reply confirmed
    FAILED,  // Reply confirmed as failed
    CLEAR   // Remove pending
}


// Work done by clearMessageCache
private suspend fun clearMessageCacheJob(ticketId: Int? , viewModel: ChatPanelViewModel) {
    // Only the image table is touched here. A ticket id deletes that ticket's image rows, and null
    // clears every image row. Failures are swallowed.
    if (ticketId != null) {
        // Remove the cached messages of the specific ticket
        try {
            viewModel.cachedChatPanelImageDataDao.deleteImagesByTicketId(ticketId)
        } catch (e: Exception) {
            // Failed to clear specific ticket cache
        }
    } else {
        //clear all messages from the current cache
        try {
            viewModel.cachedChatPanelImageDataDao.clearAllImages()
        } catch (e: Exception) {
            // Failed to clear all cache
        }
    }
}

// Work done by cleanupOldImageCache
@OptIn(ExperimentalTime::class)
private suspend fun cleanupOldImageCacheJob(daysToKeep: Int, viewModel: ChatPanelViewModel) {
    try {
        // The day count is converted to Long before multiplying, so large counts do not overflow
        // Int. For example, 7 days is 604,800,000 ms, while 25 days gives 2,160,000,000, which is
        // already above Int.MAX_VALUE. Rows older than the cutoff go to deleteOldImages.
        val cutoffTime = Clock.System.now().toEpochMilliseconds() - (daysToKeep.toLong() * 24 * 60 * 60 * 1000)
        // Remove cache entries older than specified days
        viewModel.cachedChatPanelImageDataDao.deleteOldImages(cutoffTime)
    } catch (e: Exception) {
        // Cleanup failed
    }
}
