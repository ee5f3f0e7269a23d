/*
 * Drives an AI chat screen by exposing the chat list, the open chat's messages, an outgoing
 * pending message and preset prompts as StateFlows, filled from the network API and backed by
 * local database caches. Selecting a chat clears the in-memory chat state and shows cached
 * messages. It then fetches the first page and, a second later, starts a loop that polls the
 * server every three seconds and merges new or changed messages into the list. Sending stops
 * polling and uploads the images held in temporaryImageData through presigned URLs. It then posts
 * the text with the server image UUIDs and shows a PendingMessage until the server reply, or a
 * polled message, takes its place. Cursor and hasMore fields carry paging state between a first
 * load and later load-more calls, and a 20-entry in-memory map keeps uploaded image bytes until
 * they are written to the database.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedAIImageData
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessage
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessagePagination
import com.ixnebex.lanbeza.Database.VPNDatabase
import com.ixnebex.lanbeza.Network.AIChat
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ConfirmImageGenResult
import com.ixnebex.lanbeza.Network.SendAIMessageRequest
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.generateImageUuid
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import io.github.aakira.napier.Napier
import java.util.Collections
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * The API service makes every server call, the locale manager only picks the toast language, the
 * database supplies the DAOs, and preferencesStorage supplies the username used to find cached
 * chats.
 */
class AIViewModel(
    internal val apiService: APIService,
    private val localeManager: LocaleManager,
    private val database: VPNDatabase,
    private val preferencesStorage: PreferencesStorage
) : ViewModel() {

    // 预设提示词状态
    private val _presetPromptsState = MutableStateFlow(PresetPromptsState())
    /**
     * Read-only view for the UI; only loadPresetPrompts and clearPresetPromptsState write the
     * backing flow.
     */
    val presetPromptsState: StateFlow<PresetPromptsState> = _presetPromptsState.asStateFlow()

    // 当前会话ID
    private val _currentChatId = MutableStateFlow<Int?>(null)
    /**
     * Null means no chat is open; sendMessage, retryPendingMessage and startPolling refuse to do
     * any work while it is null.
     */
    val currentChatId: StateFlow<Int?> = _currentChatId.asStateFlow()

    // 消息发送状态
    private val _isSendingMessage = MutableStateFlow(false)
    /**
     * Used as a busy flag by createNewChat, sendMessage and retryPendingMessage, each of which
     * clears it in a finally block.
     */
    val isSendingMessage: StateFlow<Boolean> = _isSendingMessage.asStateFlow()

    // 当前会话的消息列表（用于显示）
    internal val _messages = MutableStateFlow<List<AIChatMessage>>(emptyList())
    /**
     * Kept newest first: sent and polled messages are prepended, while load-more pages, which hold
     * older messages, are appended.
     */
    val messages: StateFlow<List<AIChatMessage>> = _messages.asStateFlow()

    /**
     * True while a loadMessages coroutine runs; the polling loop skips its merge while this is
     * set, so a page load is not overwritten halfway.
     */
    private val _isLoadingMessages = MutableStateFlow(false)
    val isLoadingMessages: StateFlow<Boolean> = _isLoadingMessages.asStateFlow()

    /**
     * Set only for load-more requests, so the UI can tell a first load from fetching older pages.
     */
    private val _isLoadingMoreMessages = MutableStateFlow(false)
    val isLoadingMoreMessages: StateFlow<Boolean> = _isLoadingMoreMessages.asStateFlow()

    /**
     * Paging state for the open chat's messages; it is reset when a chat is selected or cleared,
     * restored from the cached pagination row, and overwritten after each successful page.
     */
    private var nextCursor: String? = null
    private var hasMore: Boolean = false

    // 图片上传状态
    private val _uploadingImages = MutableStateFlow<Map<String, Float>>(emptyMap()) // key: imageKey, value: progress
    val uploadingImages: StateFlow<Map<String, Float>> = _uploadingImages.asStateFlow()

    // 待发送的消息
    private val _pendingMessage = MutableStateFlow<PendingMessage?>(null)
    /**
     * Holds the outgoing message until the server confirms it; hasPermanentError marks a failed
     * send that stays visible for retryPendingMessage or dismissPendingMessage.
     */
    val pendingMessage: StateFlow<PendingMessage?> = _pendingMessage.asStateFlow()

    // 临时存储图片数据
    val temporaryImageData = mutableMapOf<String, ByteArray>() // key: imageKey, value: image bytes

    // 上传成功的图片缓存（imageUUID -> bytes，最多20个）
    private val uploadedImageCache = Collections.synchronizedMap(mutableMapOf<String, ByteArray>())
    
    // 缓存辅助函数：缓存达到20个时，移除最早加入的条目
    private fun putImageCache(uuid: String, data: ByteArray) {
        // Checking, removing and putting are done under the map's own lock, so they act as one
        // step against other synchronized-map calls. mutableMapOf keeps insertion order, so
        // keys.first() is the earliest entry: with 20 entries held, adding a 21st removes the
        // oldest first and leaves 20.
        synchronized(uploadedImageCache) {
            if (uploadedImageCache.size >= 20) {
                val oldestKey = uploadedImageCache.keys.first()
                uploadedImageCache.remove(oldestKey)
            }
            uploadedImageCache[uuid] = data
        }
    }

    // 消息轮询相关
    private var pollingJob: Job? = null
    /**
     * Tracks the latest loadMessages coroutine, so selectChat, resetChat and a fresh loadMessages
     * can cancel it, and its finally block can tell whether it is still current.
     */
    private var loadMessagesJob: Job? = null
    /**
     * The delay runs after each poll finishes, so the real period is three seconds plus the
     * request time.
     */
    private val pollingInterval = 3000L // 3秒轮询一次

    /**
     * Acts both as the loop condition inside startPolling and as the guard that stops a second
     * loop from starting.
     */
    private val _isPolling = MutableStateFlow(false)
    val isPolling: StateFlow<Boolean> = _isPolling.asStateFlow()

    // 会话列表状态
    internal val _chatsList = MutableStateFlow<List<AIChat>>(emptyList())
    val chatsList: StateFlow<List<AIChat>> = _chatsList.asStateFlow()

    private val _isLoadingChats = MutableStateFlow(false)
    val isLoadingChats: StateFlow<Boolean> = _isLoadingChats.asStateFlow()

    /**
     * Paging state for the chat list, set from each server response and restored from the per-user
     * cached pagination row.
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

    /**
     * Three independent coroutines start here, and their order of completion is not fixed.
     * currentUserId stays empty until retrieveUserInformation returns, so until then the
     * user-keyed cache steps in loadCachedChats and clearChatCache are skipped.
     */
    init {
        loadPresetPrompts()
        // 启动时清理旧的图片缓存
        viewModelScope.launch {
            // cleanupOldImageCache launches its own IO coroutine and keeps the default of 7 days.
            cleanupOldImageCache()
        }
        // 获取当前用户 ID，供缓存使用
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val info = apiService.retrieveUserInformation()
                // A null response or a null id leaves the empty string, which keeps the user-keyed
                // cache steps disabled.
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
        // Order is cache, then the shown list, then the server. If the server call throws, the
        // cached and shown status stay changed and only a log entry is written.
        viewModelScope.launch {
            try {
                // 1. 先更新本地缓存
                withContext(Dispatchers.IO) {
                    updateFunctionStatusCache(messageId, functionStatus)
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
                    updateFunctionStatusRemote(chatId, messageId, functionStatus)
                }
            } catch (e: Exception) {
                Napier.e("Failed to update function status", tag = "[AIViewModel]")
            }
        }
    }


    /**
     * Returns the server's result. Only READY marks the message as "CALLED", and
     * updateFunctionStatus launches its own coroutine, so this function does not wait for that
     * update. Any exception is logged and turned into ERROR.
     */
    suspend fun confirmImageGen(chatId: Int, messageId: Int): ConfirmImageGenResult =
        try {
            val result = withContext(Dispatchers.IO) {
                apiService.confirmImageGen(messageId.toString())
            }
            if (result == ConfirmImageGenResult.READY) {
                updateFunctionStatus(chatId, messageId, "CALLED")
            }
            result
        } catch (e: Exception) {
            Napier.e("Failed to confirm image gen", tag = "[AIViewModel]")
            ConfirmImageGenResult.ERROR
        }

    /**
     * Reads on IO and switches to Main only to apply rows, and only when there are some, so an
     * empty cache leaves the shown list untouched. The paging cursor is restored only when a
     * pagination row exists for this chat.
     */
    private suspend fun loadCachedMessages(chatId: Int) {
        withContext(Dispatchers.IO) {
            try {
                val cachedMessages = cachedAIMessageDao.getMessagesByChatId(chatId)

                if (cachedMessages.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        applyCachedMessages(cachedMessages)
                    }
                }

                val paginationState = cachedAIMessagePaginationDao.getPaginationState(chatId)
                if (paginationState != null) {
                    nextCursor = paginationState.nextCursor
                    hasMore = paginationState.hasMore
                }
            } catch (e: Exception) {
                Napier.e("Failed to load cached messages", tag = "[AIViewModel]")
            }
        }
    }

    /**
     * Without a stored username it returns at once. Chats are looked up by username but paging
     * state by currentUserId, so the cursor is restored only after init has fetched the user id.
     */
    private suspend fun loadCachedChats() {
        val username = preferencesStorage.getUsername()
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


    /**
     * The requested reaction goes into the cache before the server call, while the shown list
     * changes only after the server answers. On success both the shown list and the cache take the
     * server's reaction, which may differ from the one requested; on a null answer the cache is
     * set back to the reaction still shown.
     */
    fun updateMessageReaction(chatId: Int, messageId: Int, reaction: String) {
        viewModelScope.launch {
            try {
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

    /**
     * The local list and cached data change only after the server reports success. onComplete runs
     * in finally, so the caller is notified after success, failure or an exception alike.
     */
    fun deleteChat(chatId: Int, onComplete: () -> Unit = {}) {
        viewModelScope.launch {
            try {
                val success = withContext(Dispatchers.IO) { deleteChatSuccess(chatId) }
                if (!success) {
                    Napier.w("Failed to delete chat", tag = "[AIViewModel]")
                } else {
                    _chatsList.value = _chatsList.value.filter { it.chatId != chatId }

                    withContext(Dispatchers.IO) { deleteChatData(chatId) }

                    // Resetting stops the polling loop, which would otherwise keep fetching the
                    // deleted chat.
                    if (_currentChatId.value == chatId) {
                        resetChat()
                    }
                }
            } catch (e: Exception) {
                Napier.e("Error deleting chat", tag = "[AIViewModel]")
            } finally {
                onComplete()
            }
        }
    }

    /**
     * Does nothing until init has fetched a user id, since both DAO calls are keyed by it.
     */
    fun clearChatCache() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (currentUserId.isNotEmpty()) {
                    cachedAIChatDao.clearAllChats(currentUserId)
                    cachedAIChatPaginationDao.clearPaginationState(currentUserId)
                }
            } catch (e: Exception) {
                Napier.e("Error clearing chat cache", tag = "[AIViewModel]")
            }
        }
    }


	fun loadChatsList(isLoadMore: Boolean = false) {
		viewModelScope.launch {
			// A call made while a load is running returns without doing anything, so a refresh
			// requested during a load-more is dropped rather than queued.
			if (_isLoadingChats.value) return@launch

			_isLoadingChats.value = true
			try {
				// A null cursor asks for the first page; load-more continues from the cursor saved
				// by the previous response.
				val cursor = if (isLoadMore) chatsCursor else null

				val response = apiService.getAIChats(cursor = cursor)
				if (response != null) {
					val currentTime = Clock.System.now().toEpochMilliseconds()
					val cachedChats = response.chats.map { chat -> chat.toCached(currentTime) }
					withContext(Dispatchers.IO) {
						// The fetched page is handed to CacheLoadedChats on IO before the shown
						// list changes, along with the load-more flag and the same timestamp used
						// for each cached row.
						CacheLoadedChats(isLoadMore, this@AIViewModel, cachedChats, response, currentTime)()
					}

					val newChats = response.chats.sortedByDescending { it.updatedAt }

					_chatsList.value = if (isLoadMore) {
						_chatsList.value + newChats
					} else {
						newChats
					}
					chatsCursor = response.nextCursor
					hasMoreChats = response.hasMore
				} else if (!isLoadMore && _chatsList.value.isEmpty()) {
					loadCachedChats()
				}

			} catch (e: Exception) {
				Napier.e("Failed to load chats", tag = "[AIViewModel]")
				if (!isLoadMore && _chatsList.value.isEmpty()) {
					loadCachedChats()
				}
			} finally {
				_isLoadingChats.value = false
			}
		}
	}

	/**
	 * hasMoreChats is false until a page has loaded, so calling this before the first load does
	 * nothing.
	 */
	fun loadMoreChats() {
		if (hasMoreChats && !_isLoadingChats.value) {
			loadChatsList(isLoadMore = true)
		}
	}

	/**
	 * Polling and any running page load are stopped before the state is cleared, so late results
	 * for the previous chat cannot write into the new one. Then cached messages are shown, then
	 * the first page is fetched. With loadMessagesImmediately false, only cached rows show until
	 * the first poll about a second later, which replaces an empty list with the server's
	 * messages.
	 */
	fun selectChat(chatId: Int, loadMessagesImmediately: Boolean = true) {
		stopPolling()
		loadMessagesJob?.cancel()
		_messages.value = emptyList()
		_pendingMessage.value = null
		_currentChatId.value = chatId
		_isNewChat.value = false
		nextCursor = null
		hasMore = false
		viewModelScope.launch {
			loadCachedMessages(chatId)
			if (loadMessagesImmediately) {
				loadMessages(chatId)
			}
		}
		viewModelScope.launch {
			// Polling starts a second after selection, giving the initial load time to set its
			// loading flag, during which the poll's merge is skipped.
			delay(1000L)
			startPolling()
		}
	}

    fun storeTemporaryImageData(uuid: String, data: ByteArray) { temporaryImageData[uuid] = data }
    fun removeTemporaryImageData(uuid: String) { temporaryImageData.remove(uuid) }

    /**
     * The chat id is read once, so the loop keeps polling that chat until stopPolling ends it; a
     * chat change must go through stopPolling to switch.
     */
    fun startPolling() {
        if (_isPolling.value) return
        val chatId = _currentChatId.value
        if (chatId == null) {
            Napier.w("Cannot start polling: no active chat", tag = "[AIViewModel]")
            return
        }
        _isPolling.value = true
        pollingJob = viewModelScope.launch {
            while (_isPolling.value) {
                try {
                    val response = withContext(Dispatchers.IO) {
                        fetchAIChatMessages(chatId = chatId)
                    }
                    response?.let { messagesResponse ->
                        if (_isLoadingMessages.value) return@let
                        val localMessages = _messages.value
                        val remoteMessages = messagesResponse.messages
                        // With nothing shown, the whole server response is taken as the list and
                        // written to the cache.
                        if (localMessages.isEmpty()) {
                            _messages.value = remoteMessages

                            withContext(Dispatchers.IO) {
                                insertNewMessages(remoteMessages, chatId)
                            }
                        } else {
                            // New means any server message whose id is not already shown; this
                            // compares every pair, so the cost grows with both list sizes.
                            val newMessages = remoteMessages.filter { remoteMsg ->
                                localMessages.none { localMsg ->
                                    localMsg.chatMessageId == remoteMsg.chatMessageId
                                }
                            }
                            if (newMessages.isNotEmpty()) {
                                // Prepend the new messages, keeping at most 100
                                val updatedList = (newMessages + localMessages).take(100)
                                _messages.value = updatedList

                                withContext(Dispatchers.IO) {
                                    insertNewMessages(newMessages, chatId)
                                }
                                // A new server message is taken as the echo of the local send, so
                                // the placeholder is cleared unless it has already failed for
                                // good.
                                val pending = _pendingMessage.value
                                if (pending != null && !pending.hasPermanentError) {
                                    _pendingMessage.value = null
                                }
                            } else {
                                // With no new ids, this picks the server messages whose shown copy
                                // differs in any field, such as a changed reaction or function
                                // status.
                                val updatedMessages = remoteMessages.filter { remoteMsg ->
                                    val localMsg = localMessages.firstOrNull {
                                        it.chatMessageId == remoteMsg.chatMessageId
                                    }
                                    localMsg != null && localMsg != remoteMsg
                                }
                                if (updatedMessages.isNotEmpty()) {
                                    // The shown order is kept, each message is replaced by its
                                    // server version when one exists, and messages missing from
                                    // the response stay as they are.
                                    val mergedList = localMessages.map { localMsg ->
                                        remoteMessages.firstOrNull {
                                            it.chatMessageId == localMsg.chatMessageId
                                        } ?: localMsg
                                    }
                                    _messages.value = mergedList

                                    withContext(Dispatchers.IO) {
                                        insertUpdatedMessages(updatedMessages, chatId)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Napier.e("Error during message polling", tag = "[AIViewModel]")
                }
                // The wait also follows a failed round; stopPolling cancels the job, which ends
                // this delay at once.
                delay(pollingInterval)
            }
        }
    }

    /**
     * Clearing the flag stops the loop at its next check, and cancelling the job ends a request or
     * delay already in progress.
     */
    fun stopPolling() {
        _isPolling.value = false
        pollingJob?.cancel()
        pollingJob = null
    }


    // Image upload and cache methods
    
    /**
     * Upload pending images to presigned URLs before sending chat request
     */
    suspend fun uploadPendingImages(imageUuids: List<String>): List<String> {
        // Images are uploaded one at a time, and the result holds server UUIDs only for successful
        // uploads, in input order. Temporary keys with no stored bytes count as failures. Example:
        // for [a, b, c] with no bytes for b, the result is [Sa, Sc] and failedUploads becomes {b}.
        val uploadedImageUuids = mutableListOf<String>()
        val failedUuids = mutableSetOf<String>()
        
        for (tempUuid in imageUuids) {
            val imageData = temporaryImageData[tempUuid]
            if (imageData == null) {
                failedUuids.add(tempUuid)
                continue
            }
            
            try {
                // Initialize progress at 0%
                updatePendingMessageProgress(tempUuid, 0.0f)
                
                // Step 1: Get presigned upload URL
                val uploadInfo = apiService.getAIImageUploadUrl()
                if (uploadInfo == null) {
                    failedUuids.add(tempUuid)
                    Napier.w("Failed to get image upload URL", null, "[AIViewModel]")
                    continue
                }
                // The server UUID replaces the temporary key from here on: it goes into the
                // returned list and the image cache, while progress is still reported under the
                // temporary key.
                val s3ImageUuid = uploadInfo.imageUUID
                
                // Step 2: Upload image data to the presigned URL
                val uploadSuccess = apiService.uploadAIImageToPresignedUrl(uploadInfo.uploadUrl, imageData) { progress ->
                    updatePendingMessageProgress(tempUuid, progress)
                }
                
                // On success the bytes move from temporaryImageData to uploadedImageCache under
                // the server UUID, so later lookups must use that UUID.
                if (uploadSuccess) {
                    uploadedImageUuids.add(s3ImageUuid)
                    
                    // Set progress to 100% on successful upload
                    updatePendingMessageProgress(tempUuid, 1.0f)
                    
                    // Move image data from temporary storage to cache with server UUID
                    putImageCache(s3ImageUuid, imageData)
                    
                    // Remove from temporary storage
                    temporaryImageData.remove(tempUuid)
                } else {
                    failedUuids.add(tempUuid)
                    Napier.w("Image upload failed", null, "[AIViewModel]")
                }
            } catch (e: Exception) {
                failedUuids.add(tempUuid)
                Napier.e("Image upload failed", null, "[AIViewModel]")
            }
        }
        
        // Update failed uploads in pending message
        _pendingMessage.value?.let { currentMessage ->
            _pendingMessage.value = currentMessage.copy(
                failedUploads = failedUuids
            )
        }
        
        return uploadedImageUuids
    }
    

    // Retries sending the current pending message.

    fun retryPendingMessage() {
        // The pending message goes back to uploading with zero progress and no failures before
        // anything is sent. Unlike sendMessage, this function does not stop or restart polling.
        viewModelScope.launch {
            val pending = _pendingMessage.value ?: return@launch
            _pendingMessage.value = pending.copy(
                uploadProgress = pending.imageUuids.associateWith { 0.0f },
                isUploading = true,
                failedUploads = emptySet(),
                hasPermanentError = false
            )
            _isSendingMessage.value = true
            try {
                val chatId = _currentChatId.value
                // Without an open chat, the message is marked failed again and left on screen.
                if (chatId == null) {
                    Napier.e("Cannot retry: no active chat", tag = "[AIViewModel]")
                    _pendingMessage.value = pending.copy(
                        hasPermanentError = true
                    )
                    _isSendingMessage.value = false
                    return@launch
                }

                // Every image of the pending message is uploaded again through the same path as a
                // first send.
                val uploadedUuids = if (pending.imageUuids.isNotEmpty()) {
                    uploadPendingImages(pending.imageUuids)
                } else emptyList()

                // With blank text and no uploaded image there is nothing to post, so the function
                // returns without calling the server.
                if (pending.messageText.isBlank() && uploadedUuids.isEmpty()) {
                    Napier.w("Nothing to send after retry", tag = "[AIViewModel]")
                    _isSendingMessage.value = false
                    return@launch
                }

                // Copies from the current value rather than the captured one, so the failedUploads
                // set written by uploadPendingImages is kept.
                _pendingMessage.value = _pendingMessage.value?.copy(
                    uploadProgress = pending.imageUuids.associateWith { 1.0f },
                    isUploading = false
                )

                val request = SendAIMessageRequest(
                    messageText = pending.messageText,
                    images = uploadedUuids,
                    isFunctionCalled = false
                )
                val response = apiService.sendAIMessage(chatId, request)
                if (response != null) {
                    _pendingMessage.value = null
                    val newMessage = AIChatMessage(
                        chatMessageId = response.chatMessageId,
                        senderType = response.senderType,
                        senderId = response.senderId,
                        senderUsername = response.senderUsername,
                        messageText = response.messageText,
                        createdAt = response.createdAt,
                        userReaction = response.userReaction,
                        isFunctionCalled = response.isFunctionCalled,
                        functionStatus = response.functionStatus,
                        images = response.images
                    )
                    // Polling may already have added the server's message; this check keeps it
                    // from being shown or cached twice.
                    if (_messages.value.none { it.chatMessageId == newMessage.chatMessageId }) {
                        _messages.value = listOf(newMessage) + _messages.value
                        val now = Clock.System.now().toEpochMilliseconds()
                        cachedAIMessageDao.insertMessage(newMessage.toCached(chatId))
                        // Each uploaded image's bytes are stored with the chat and message ids, so
                        // the cached image stays linked to its message.
                        uploadedUuids.forEach { uuid ->
                            val bytes = uploadedImageCache[uuid]
                            if (bytes != null) {
                                cachedAIImageDataDao.insertImageData(
                                    CachedAIImageData(
                                        imageUuid = uuid,
                                        imageData = bytes,
                                        cachedAt = now,
                                        chatId = chatId,
                                        messageId = newMessage.chatMessageId
                                    )
                                )
                            }
                        }
                    }
                    // Clears the bytes for every original temporary key, including ones whose
                    // upload failed.
                    pending.imageUuids.forEach { temporaryImageData.remove(it) }
                } else {
                    Napier.e("Failed to send message after retry", tag = "[AIViewModel]")
                    _pendingMessage.value = _pendingMessage.value?.copy(
                        isUploading = false,
                        hasPermanentError = true
                    )
                    withContext(Dispatchers.Main) { showToastMessage("Failed to send message") }
                }
            } catch (e: Exception) {
                Napier.e("Exception during retry", tag = "[AIViewModel]")
                _pendingMessage.value = _pendingMessage.value?.copy(
                    isUploading = false,
                    hasPermanentError = true
                )
                withContext(Dispatchers.Main) { showToastMessage("Failed to send message (exception)") }
            } finally {
                _isSendingMessage.value = false
            }
        }
    }

    fun loadMessages(chatId: Int, isLoadMore: Boolean = false) {
        // A fresh load cancels the previous one straight away, while a load-more launched during
        // any load gives up inside its coroutine.
        if (!isLoadMore) loadMessagesJob?.cancel()
        viewModelScope.launch {
            if (isLoadMore && _isLoadingMessages.value) return@launch
            // This is the Job of the current launch, compared later in finally to see whether a
            // newer call has replaced it.
            val job = coroutineContext[Job]
            loadMessagesJob = job
            _isLoadingMessages.value = true
            if (isLoadMore) _isLoadingMoreMessages.value = true

            // On a fresh load, cached messages show first and are replaced once the server page
            // arrives.
            if (!isLoadMore) {
                // 初始加载：先加载缓存
                loadCachedMessages(chatId)
            }

            try {
                val cursor = if (isLoadMore) nextCursor else null
                // A null response returns early; finally still runs and clears the loading flags.
                val response = apiService.getAIChatMessages(chatId, cursor) ?: return@launch

                val now = Clock.System.now().toEpochMilliseconds()

                if (isLoadMore) {
                    // 加载更多：追加到缓存和 UI
                    val cached = response.messages.map { it.toCached(chatId) }
                    cachedAIMessageDao.insertMessages(cached)
                    // Older pages are appended and the list is cut to 100 rows, so once 100 are
                    // shown a further page is cached but not shown.
                    _messages.value = (_messages.value + response.messages).take(100)
                } else {
                    // 首次加载：替换缓存
                    cachedAIMessageDao.deleteMessagesByChatId(chatId)
                    val cached = response.messages.map { it.toCached(chatId) }
                    cachedAIMessageDao.insertMessages(cached)
                    _messages.value = response.messages
                }

                // 保存分页状态
                nextCursor = response.nextCursor
                hasMore = response.hasMore
                // Paging state is saved per chat, so loadCachedMessages can restore the cursor
                // after a restart or a failed load.
                cachedAIMessagePaginationDao.savePaginationState(
                    CachedAIMessagePagination(
                        chatId = chatId,
                        nextCursor = response.nextCursor,
                        hasMore = response.hasMore,
                        lastUpdated = now
                    )
                )

                // 缓存消息中的图片
                viewModelScope.launch { cacheImagesFromMessages(response.messages, chatId) }

            } catch (e: Exception) {
                Napier.e("Failed to load messages", tag = "[AIViewModel]")
                // The cache is tried again only on a fresh load that has left nothing on screen.
                if (!isLoadMore && _messages.value.isEmpty()) {
                    // 网络失败且无内存数据，尝试使用缓存
                    loadCachedMessages(chatId)
                }
            } finally {
                // Only the current job clears the flags, so a cancelled older load finishing late
                // cannot switch off the indicator of a newer load.
                if (loadMessagesJob === job) {
                    _isLoadingMessages.value = false
                    _isLoadingMoreMessages.value = false
                }
            }
        }
    }



    /**
     * Drops the bytes for every image of the pending message as well as the message itself.
     */
    fun dismissPendingMessage() {
        // Clean up temporary image data
        _pendingMessage.value?.imageUuids?.forEach { uuid ->
            temporaryImageData.remove(uuid)
        }
        _pendingMessage.value = null
    }

    private fun updatePendingMessageProgress(uuid: String, progress: Float) {
        // Without a pending message, progress is ignored; the map is copied so the flow gets a new
        // value and collectors see the change.
        val currentPending = _pendingMessage.value ?: return
        val updatedProgress = currentPending.uploadProgress.toMutableMap()
        updatedProgress[uuid] = progress
        _pendingMessage.value = currentPending.copy(uploadProgress = updatedProgress)
    }

    // ==================== Preset Prompts ====================

    fun loadPresetPrompts() {
        // The error is cleared and loading is set, while the prompts already shown stay in place.
        // Success replaces the whole state with prompts sorted by PresetPromptsByDisplayOrder; a
        // null result or an exception leaves an error with an empty list.
        viewModelScope.launch {
            _presetPromptsState.value = _presetPromptsState.value.copy(isLoading = true, error = null)

            try {
                val localPrompts = withContext(Dispatchers.IO) {
                    PresetPromptsFetcher(this@AIViewModel)()
                }

                if (localPrompts != null) {
                    _presetPromptsState.value = PresetPromptsState(
                        prompts = localPrompts.sortedWith(PresetPromptsByDisplayOrder()),
                        isLoading = false
                    )
                } else {
                    _presetPromptsState.value = PresetPromptsState(
                        error = "Failed to load prompts",
                        isLoading = false
                    )
                }
            } catch (e: Exception) {
                Napier.e("Failed to load preset prompts", tag = "[AIViewModel]")
                _presetPromptsState.value = PresetPromptsState(
                    error = "Failed to load prompts",
                    isLoading = false
                )
            }
        }
    }


    internal fun AIChatMessage.toCached(chatId: Int): CachedAIMessage {
        // The images list is stored as a JSON array string, and loadedAt records when the row was
        // built, not when the message was created.
        return CachedAIMessage(
            chatMessageId = chatMessageId,
            chatId = chatId,
            senderType = senderType,
            senderId = senderId,
            senderUsername = senderUsername,
            messageText = messageText,
            createdAt = createdAt,
            userReaction = userReaction,
            isFunctionCalled = isFunctionCalled,
            functionStatus = functionStatus,
            images = Json.encodeToString(ListSerializer(String.serializer()), images),
            loadedAt = Clock.System.now().toEpochMilliseconds()
        )
    }

    private suspend fun cacheImagesFromMessages(messages: List<AIChatMessage>, chatId: Int) {
        // Images already in the database are skipped, and a failed download or insert for one
        // image is logged without stopping the rest.
        for (message in messages) {
            for (imageUuid in message.images) {
                // Check if already cached
                val existing = cachedAIImageDataDao.getImageData(imageUuid)
                if (existing != null) continue

                // Download and cache
                try {
                    val imageData = downloadAndCacheImage(imageUuid) ?: continue
                    cachedAIImageDataDao.insertImageData(
                        CachedAIImageData(
                            imageUuid = imageUuid,
                            imageData = imageData,
                            cachedAt = Clock.System.now().toEpochMilliseconds(),
                            chatId = chatId,
                            messageId = message.chatMessageId
                        )
                    )
                } catch (e: Exception) {
                    Napier.w("Failed to cache image", tag = "[AIViewModel]")
                }
            }
        }
    }

    fun loadMoreMessages() {
        // Requires an open chat, a saved cursor that says more pages exist, and no load in
        // progress.
        val chatId = _currentChatId.value ?: return
        if (!hasMore || _isLoadingMessages.value) return

        loadMessages(chatId, isLoadMore = true)
    }

    fun createNewChat(shouldLoadMessages: Boolean = false) {
        // The send-busy flag also covers chat creation. startPolling does nothing if a polling
        // loop is already running, and the message list and pending message are not cleared here.
        viewModelScope.launch {
            _isSendingMessage.value = true
            try {
                val response = apiService.createAIChat()
                if (response != null) {
                    _currentChatId.value = response.chatId
                    _isNewChat.value = true
                    Napier.i("New chat created", tag = "[AIViewModel]")

                    // Load messages for the new chat
                    if (shouldLoadMessages) this@AIViewModel.loadMessages(response.chatId, isLoadMore = false)

                    // Start polling for the new chat
                    startPolling()
                } else {
                    Napier.e("Failed to create new chat", tag = "[AIViewModel]")
                }
            } catch (e: Exception) {
                Napier.e("Error creating new chat", tag = "[AIViewModel]")
            } finally {
                _isSendingMessage.value = false
            }
        }
    }

    fun sendMessage(messageText: String, imageUuids: List<String>) {
        // Flow: check for an open chat, stop polling, show a pending placeholder, upload images,
        // post the message, then either swap the placeholder for the server message or mark it
        // failed. Polling is started again on every path after the chat check.
        viewModelScope.launch {
            val chatId = _currentChatId.value
            if (chatId == null) {
                Napier.e("Cannot send message: no active chat", null, tag = "[AIViewModel]")
                withContext(Dispatchers.Main) {
                    sendMessageNoChat()
                }
                return@launch
            }

            _isSendingMessage.value = true

            // Leave the new chat state
            _isNewChat.value = false

            // Stop polling while a message is being sent
            stopPolling()

            // The "temp_" prefix keeps local ids apart from the UUIDs the server returns.
            val tempId = "temp_${generateImageUuid()}"

            // Create pending message state - show locally until server message arrives
            val initialProgress = imageUuids.associateWith { 0f }
            _pendingMessage.value = PendingMessage(
                tempId = tempId,
                messageText = messageText,
                imageUuids = imageUuids,
                uploadProgress = initialProgress,
                isUploading = true
            )

            try {
                // Wait for all image uploads to complete before sending the chat message
                val uploadedImageUuids =
                    if (imageUuids.isNotEmpty()) uploadPendingImages(imageUuids)
                    else emptyList()

                // With blank text and no uploaded image, polling is started again and no request
                // is made.
                if (messageText.isBlank() && uploadedImageUuids.isEmpty()) {
                    Napier.w("Nothing to send: empty text and no uploaded images", null, tag = "[AIViewModel]")
                    _isSendingMessage.value = false
                    startPolling()
                    return@launch
                }

                // Copies from the current value so the failedUploads set written during the upload
                // is kept.
                _pendingMessage.value = _pendingMessage.value?.copy(
                    uploadProgress = imageUuids.associateWith { 1f },
                    isUploading = false
                )

                val response = apiService.sendAIMessage(
                    chatId = chatId,
                    request = SendAIMessageRequest(
                        messageText = messageText,
                        images = uploadedImageUuids
                    )
                )

                if (response != null) {
                    // Server responded - clear pending and add server message
                    _pendingMessage.value = null

                    val newMessage = AIChatMessage(
                        chatMessageId = response.chatMessageId,
                        senderType = response.senderType,
                        senderId = response.senderId,
                        senderUsername = response.senderUsername,
                        messageText = response.messageText,
                        createdAt = response.createdAt,
                        userReaction = response.userReaction,
                        isFunctionCalled = response.isFunctionCalled,
                        functionStatus = response.functionStatus,
                        images = response.images
                    )

                    // Add if not already present
                    if (!_messages.value.any { it.chatMessageId == newMessage.chatMessageId }) {
                        // The server message goes to the top of the list, in line with its
                        // newest-first order.
                        _messages.value = listOf(newMessage) + _messages.value

                        // Cache the message
                        val timestamp = Clock.System.now().toEpochMilliseconds()
                        cachedAIMessageDao.insertMessage(newMessage.toCached(chatId))

                        // Cache image data for confirmed images
                        for (imageUuid in uploadedImageUuids) {
                            uploadedImageCache[imageUuid]?.let { data ->
                                cachedAIImageDataDao.insertImageData(
                                    CachedAIImageData(
                                        imageUuid = imageUuid,
                                        imageData = data,
                                        cachedAt = timestamp,
                                        chatId = chatId,
                                        messageId = newMessage.chatMessageId
                                    )
                                )
                            }
                        }
                    }

                    // Resume polling after successful send
                    delay(500)
                    // After a short pause, polling starts again and picks up the AI's reply to the
                    // message.
                    startPolling()
                } else {
                    Napier.e("Failed to send message", null, tag = "[AIViewModel]")
                    // The placeholder is kept and marked failed, so the user can retry or dismiss
                    // it.
                    _pendingMessage.value = _pendingMessage.value?.copy(
                        isUploading = false,
                        hasPermanentError = true
                    )

                    withContext(Dispatchers.Main) {
                        sendMessageFailed()
                    }
                    // Resume polling even on failure
                    startPolling()
                }
            } catch (e: Exception) {
                Napier.e("Error sending message", null, tag = "[AIViewModel]")
                _pendingMessage.value = _pendingMessage.value?.copy(
                    isUploading = false,
                    hasPermanentError = true
                )

                withContext(Dispatchers.Main) {
                    sendMessageError()
                }
                // Resume polling even on error
                startPolling()
            } finally {
                _isSendingMessage.value = false
            }
        }
    }


    fun clearMessageCache(chatId: Int? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // The optional chat id is passed unchanged to clearMessageCacheJob, which runs on IO.
            clearMessageCacheJob(chatId)
        }
    }

    // 清理旧的图片缓存
    fun cleanupOldImageCache(daysToKeep: Int = 7) {
        // The age limit in days is passed to cleanupOldImageCacheJob on IO; 7 is used at start.
        viewModelScope.launch(Dispatchers.IO) {
            cleanupOldImageCacheJob(daysToKeep)
        }
    }

    // 下载并缓存图片
    @OptIn(ExperimentalTime::class)
    suspend fun downloadAndCacheImage(imageUuid: String): ByteArray? {
        // 首先检查内存缓存
        uploadedImageCache[imageUuid]?.let { return it }

        // Lookup order is memory, then database, then network. A database hit is also put into the
        // memory cache, and a database read error falls through to the network.
        return withContext(Dispatchers.IO) {
            try {
                // 然后检查本地数据库缓存
                cachedAIImageDataDao.getImageData(imageUuid)?.let { cachedData ->
                    putImageCache(imageUuid, cachedData.imageData)
                    return@withContext cachedData.imageData
                }
            } catch (e: Exception) {
                Napier.w("Failed to load cached image", tag = "[AIViewModel]")
            }

            // Returns null when no download URL or no data comes back, or when a step throws; a
            // database write error alone still returns the downloaded bytes.
            return@withContext try {
                // 获取下载URL
                val downloadUrl = apiService.getAIImageDownloadUrl(imageUuid) ?: return@withContext null

                // 下载图片数据
                val imageData = apiService.downloadImage(downloadUrl) ?: return@withContext null

                // 缓存到内存
                putImageCache(imageUuid, imageData)

                // 缓存到数据库
                try {
                    // This row carries no chat or message id; cacheImagesFromMessages inserts its
                    // own row for the same UUID with both ids set.
                    val cachedImageData = CachedAIImageData(
                        imageUuid = imageUuid,
                        imageData = imageData,
                        cachedAt = Clock.System.now().toEpochMilliseconds()
                    )
                    cachedAIImageDataDao.insertImageData(cachedImageData)
                } catch (e: Exception) {
                    Napier.w("Failed to cache downloaded image", tag = "[AIViewModel]")
                }

                imageData
            } catch (e: Exception) {
                Napier.e("Failed to download image", tag = "[AIViewModel]")
                null
            }
        }
    }

    /**
     * Only the preset prompts are reloaded; chats and messages are left as they are.
     */
    fun retry() {
        loadPresetPrompts()
    }

    fun resetChat() {
        // Unlike clearChatMemory, this also stops polling, cancels loading and closes the chat,
        // but it keeps temporaryImageData.
        stopPolling()
        loadMessagesJob?.cancel()
        _currentChatId.value = null
        _messages.value = emptyList()
        _pendingMessage.value = null
        _isNewChat.value = true
        uploadedImageCache.clear()
        nextCursor = null
        hasMore = false
    }

    fun clearChatListMemory() {
        // With hasMoreChats false, loadMoreChats does nothing until a fresh loadChatsList call.
        _chatsList.value = emptyList()
        chatsCursor = null
        hasMoreChats = false
    }

    fun clearChatMemory() {
        // Leaves the open chat id and any polling loop untouched, clearing only the message data
        // held in memory.
        _messages.value = emptyList()
        temporaryImageData.clear()
        uploadedImageCache.clear()
        _pendingMessage.value = null
        nextCursor = null
        hasMore = false
    }

    // Notices for the send paths; they run on the main dispatcher.
    private fun sendMessageNoChat() {
        // Only the exact locale "en" gets English; every other value gets the Chinese text.
        showToastMessage(if (getCurrentLocale() == "en") "No active chat" else "当前没有对话")
    }

    private fun sendMessageFailed() {
        showToastMessage(if (getCurrentLocale() == "en") "Failed to send message" else "消息发送失败")
    }

    private fun sendMessageError() {
        showToastMessage(if (getCurrentLocale() == "en") "Failed to send message (exception)" else "消息发送异常")
    }

    /**
     * A chat opened for the first time is not in the list yet; reload the list so it shows.
     */
    fun notifyNewChatAdded(chatId: Int) {
        // The first page is reloaded only when the chat is not already listed, so repeated calls
        // for a listed chat cost nothing.
        if (_chatsList.value.none { it.chatId == chatId }) {
            loadChatsList()
        }
    }

    /**
     * Loads the preset prompts on entering the chat screen, unless they are already shown or
     * loading (the load at start fails while nobody is signed in).
     */
    fun loadPrompts() {
        // Skips the load while prompts are shown or a load is running, so repeated visits do not
        // start duplicate requests.
        val state = _presetPromptsState.value
        if (state.prompts.isEmpty() && !state.isLoading) {
            loadPresetPrompts()
        }
    }

    /**
     * Drops the shown prompts and loads them again, so the next visit starts fresh.
     */
    fun clearPresetPromptsState() {
        // Resetting first empties the prompts at once, so the screen does not show old prompts
        // while the reload runs.
        _presetPromptsState.value = PresetPromptsState()
        loadPresetPrompts()
    }

    fun getCurrentLocale(): String {
        return localeManager.currentLocale.value
    }

    override fun onCleared() {
        super.onCleared()
        // Stops polling explicitly; viewModelScope cancels the other coroutines when the ViewModel
        // is cleared.
        stopPolling()
    }
}
