package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.VPNDatabase
import com.ixnebex.lanbeza.Network.AIChat
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AIViewModel(
    internal val apiService: APIService,
    private val localeManager: LocaleManager,
    private val database: VPNDatabase,
    private val preferencesStorage: PreferencesStorage
) : ViewModel() {

    // 预设提示词状态
    private val _presetPromptsState = MutableStateFlow(PresetPromptsState())
    val presetPromptsState: StateFlow<PresetPromptsState> = _presetPromptsState.asStateFlow()

    // 当前会话ID
    private val _currentChatId = MutableStateFlow<Int?>(null)
    val currentChatId: StateFlow<Int?> = _currentChatId.asStateFlow()

    // 消息发送状态
    private val _isSendingMessage = MutableStateFlow(false)
    val isSendingMessage: StateFlow<Boolean> = _isSendingMessage.asStateFlow()

    // 当前会话的消息列表（用于显示）
    internal val _messages = MutableStateFlow<List<AIChatMessage>>(emptyList())
    val messages: StateFlow<List<AIChatMessage>> = _messages.asStateFlow()

    private val _isLoadingMessages = MutableStateFlow(false)
    val isLoadingMessages: StateFlow<Boolean> = _isLoadingMessages.asStateFlow()

    private val _isLoadingMoreMessages = MutableStateFlow(false)
    val isLoadingMoreMessages: StateFlow<Boolean> = _isLoadingMoreMessages.asStateFlow()

    /**
     * This is pagination state for loading more messages. hasMore starts false until a load sets
     * it.
     */
    private var nextCursor: String? = null
    private var hasMore: Boolean = false

    // 图片上传状态
    private val _uploadingImages = MutableStateFlow<Map<String, Float>>(emptyMap()) // key: imageKey, value: progress
    val uploadingImages: StateFlow<Map<String, Float>> = _uploadingImages.asStateFlow()

    // 待发送的消息
    private val _pendingMessage = MutableStateFlow<PendingMessage?>(null)
    val pendingMessage: StateFlow<PendingMessage?> = _pendingMessage.asStateFlow()

    // 临时存储图片数据
    val temporaryImageData = mutableMapOf<String, ByteArray>() // key: imageKey, value: image bytes

    // 上传成功的图片缓存（imageUUID -> bytes，最多20个）
    private val uploadedImageCache = mutableMapOf<String, ByteArray>()
    
    // 缓存辅助函数：缓存达到20个时，移除最早加入的条目
    private fun putImageCache(uuid: String, data: ByteArray) {
        // mutableMapOf keeps insertion order, so the first key is the oldest inserted entry.
        // Evicting it before the put keeps the cache at no more than 20 entries.
        if (uploadedImageCache.size >= 20) {
            val oldestKey = uploadedImageCache.keys.first()
            uploadedImageCache.remove(oldestKey)
        }
        uploadedImageCache[uuid] = data
    }

    // 消息轮询相关
    private var pollingJob: Job? = null
    private val pollingInterval = 3000L // 3秒轮询一次

    private val _isPolling = MutableStateFlow(false)
    val isPolling: StateFlow<Boolean> = _isPolling.asStateFlow()

    // 会话列表状态
    internal val _chatsList = MutableStateFlow<List<AIChat>>(emptyList())
    val chatsList: StateFlow<List<AIChat>> = _chatsList.asStateFlow()

    private val _isLoadingChats = MutableStateFlow(false)
    val isLoadingChats: StateFlow<Boolean> = _isLoadingChats.asStateFlow()

    /**
     * This is the same kind of cursor state as above, but for the chat list.
     */
    private var chatsCursor: String? = null
    private var hasMoreChats: Boolean = false

    // 是否为新对话
    private val _isNewChat = MutableStateFlow(true)
    val isNewChat: StateFlow<Boolean> = _isNewChat.asStateFlow()

    // 缓存相关
    internal val cachedAIChatDao = database.cachedAIChatDao()
    internal val cachedAIChatPaginationDao = database.cachedAIChatPaginationDao()
    
    private val _isLoadingFromCache = MutableStateFlow(false)
    val isLoadingFromCache: StateFlow<Boolean> = _isLoadingFromCache.asStateFlow()
    
    // 消息缓存相关
    internal val cachedAIMessageDao = database.cachedAIMessageDao()
    internal val cachedAIMessagePaginationDao = database.cachedAIMessagePaginationDao()
    internal val cachedAIImageDataDao = database.cachedAIImageDataDao()

    // 当前登录用户 ID，供缓存使用
    internal var currentUserId: String = ""

    init {
        loadPresetPrompts()
        // 启动时清理旧的图片缓存
        viewModelScope.launch {
            cleanupOldImageCache()
        }
        // 获取当前用户 ID，供缓存使用
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val info = apiService.retrieveUserInformation()
                // A null user info falls back to an empty string. If the call throws, the catch
                // leaves currentUserId at its previous value.
                currentUserId = info?.id ?: ""
            } catch (e: Exception) {
                Napier.e("Failed to fetch userId for cache", tag = "[AIViewModel]")
            }
        }
    }

    /**
     * 更新功能解锁状态
     */
    fun updateFunctionStatus(chatId: Int, messageId: Int, functionStatus: String) {
        // The work runs in viewModelScope, so it is cancelled when this ViewModel is cleared.
        viewModelScope.launch {
            try {
                // 1. 先更新本地缓存
                withContext(Dispatchers.IO) {
                    // The cache is written before the in-memory list changes. If this throws, the
                    // in-memory update and the refresh are both skipped, and the catch only logs
                    // it.
                    persistFunctionStatus(messageId, functionStatus)
                }
                // 2. 更新内存列表
                _messages.value = _messages.value.map { msg ->
                    if (msg.chatMessageId == messageId) {
                        msg.copy(functionStatus = functionStatus)
                    } else {
                        msg
                    }
                }
                // 3. 后续同步
                withContext(Dispatchers.IO) {
                    // This runs after the in-memory update, so the UI already shows the new status
                    // while the sync is running.
                    refreshMessagesAfterStatus(chatId, messageId, functionStatus)
                }
            } catch (e: Exception) {
                Napier.e("Failed to update function status", tag = "[AIViewModel]")
            }
        }
    }

}
