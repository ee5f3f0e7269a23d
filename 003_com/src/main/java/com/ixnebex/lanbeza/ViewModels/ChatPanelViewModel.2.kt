package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedTicketInfo
import com.ixnebex.lanbeza.Database.VPNDatabase
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.Network.QuickMessage
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class ChatPanelViewModel(
    private val apiService: APIService,
    private val localeManager: LocaleManager,
    private val database: VPNDatabase
) : ViewModel() {
    
    // ===== STATE FLOWS =====
    private val _currentTicketId = MutableStateFlow<Int?>(null)
    val currentTicketId: StateFlow<Int?> = _currentTicketId.asStateFlow()
    
    private val _isSendingMessage = MutableStateFlow(false)
    val isSendingMessage: StateFlow<Boolean> = _isSendingMessage.asStateFlow()
    
    private val _messages = MutableStateFlow<List<ChatPanelMessage>>(emptyList())
    val messages: StateFlow<List<ChatPanelMessage>> = _messages.asStateFlow()
    
    private val _isLoadingMessages = MutableStateFlow(false)
    val isLoadingMessages: StateFlow<Boolean> = _isLoadingMessages.asStateFlow()
    
    private val _isLoadingMoreMessages = MutableStateFlow(false)
    val isLoadingMoreMessages: StateFlow<Boolean> = _isLoadingMoreMessages.asStateFlow()
    
    // Pagination cursor state
    private var nextCursor: String? = null
    private var hasMore: Boolean = false
    
    private val _uploadingImages = MutableStateFlow<Map<String, Float>>(emptyMap())
    val uploadingImages: StateFlow<Map<String, Float>> = _uploadingImages.asStateFlow()
    
    private val _chatPanelPendingMessage = MutableStateFlow<ChatPanelPendingMessage?>(null)
    val chatPanelPendingMessage: StateFlow<ChatPanelPendingMessage?> = _chatPanelPendingMessage.asStateFlow()
    
    // Temporary storage for images that are not yet sent
    val temporaryImageData = mutableMapOf<String, ByteArray>()

    // Bounded cache of uploaded image bytes keyed by uuid; the oldest entry is evicted at 20 entries
    private val uploadedImageCache = mutableMapOf<String, ByteArray>() // uuid → bytes
    /**
     * The map keeps insertion order, so keys.first() is the oldest inserted uuid. At 20 entries
     * one is removed before the put, keeping the size at 20 or fewer. Rewriting an existing uuid
     * keeps its original position.
     */
    private fun putImageCache(uuid: String, data: ByteArray) {
        if (uploadedImageCache.size >= 20) {
            uploadedImageCache.remove(uploadedImageCache.keys.first())
        }
        uploadedImageCache[uuid] = data
    }
    private var pollingJob: Job? = null
    /**
     * Milliseconds between polls, i.e. one poll every 3 seconds.
     */
    private val pollingInterval = 3000L
    private val _isPolling = MutableStateFlow(false)
    val isPolling: StateFlow<Boolean> = _isPolling.asStateFlow()
    
    // ===== CACHE STATE =====
    private val _isLoadingFromCache = MutableStateFlow(false)
    val isLoadingFromCache: StateFlow<Boolean> = _isLoadingFromCache.asStateFlow()
    
    // ===== DATABASE DAOs =====
    private val cachedChatPanelMessageDao = database.cachedChatPanelMessageDao()
    private val cachedChatPanelMessagePaginationDao = database.cachedChatPanelMessagePaginationDao()
    private val cachedChatPanelImageDataDao = database.cachedChatPanelImageDataDao()
    private val cachedTicketInfoDao = database.cachedTicketInfoDao()
    private val cachedQuickMessageDao = database.cachedQuickMessageDao()
    
    // ===== QUICK MESSAGES =====
    private val _quickMessages = MutableStateFlow<List<QuickMessage>>(emptyList())
    val quickMessages: StateFlow<List<QuickMessage>> = _quickMessages.asStateFlow()
    
    // ===== CACHED TICKET INFO =====
    private val _cachedTicketInfo = MutableStateFlow<CachedTicketInfo?>(null)
    val cachedTicketInfo: StateFlow<CachedTicketInfo?> = _cachedTicketInfo.asStateFlow()    
    /**
     * Both steps run one after the other in a single coroutine, so quick messages load only after
     * the image cache cleanup finishes.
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
        // The ticket id is published before the unread alert is cleared and before the cache
        // lookup starts.
        _currentTicketId.value = ticketId
        Napier.d("[ChatPanelVM] Set current ticket ID")
        // Clear unread alert when viewing this ticket
        clearUnreadTicketAlert(ticketId)
        
        // Load cached ticket info into StateFlow
        viewModelScope.launch(Dispatchers.IO) {
            // Cached ticket info is keyed by Long, while the current ticket id is an Int.
            val cached = cachedTicketInfoDao.getTicketInfo(ticketId.toLong())
            // A cache miss leaves _cachedTicketInfo holding whatever value it had before.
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
            try {
                Napier.i("[ChatPanelVM] Requesting human agent for ticket")
                
                // Request human agent
                withContext(Dispatchers.IO) {
                    // If this throws, the status update is skipped and only onError runs.
                    sendHumanAgentRequest(ticketId)
                }
                
                // Update function status to CALLED
                updateFunctionStatus(ticketId, messageId, "CALLED")
                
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


}

/**
 * Text and images are both optional, so a pending message may carry either or both. Status is
 * always required.
 */
data class ChatPanelPendingMessage(
    val text: String? = null,
    val images: List<JSONObject>? = null,   // {"uuid": "...", "type": "image"}
    val status: ChatPanelPendingResultStatus
)

/**
 * Status of the single pending message shown in the chat panel.
 */
enum class ChatPanelPendingResultStatus {
    PROCESSING,   // Optimistically added to UI
    NETWORK_WAITING, // No connection
    SUCCESS, // Reply confirmed
    FAILED,  // Reply confirmed as failed
    CLEAR   // Remove pending
}
