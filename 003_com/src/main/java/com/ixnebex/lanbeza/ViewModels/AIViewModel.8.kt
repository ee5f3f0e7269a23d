package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessagePagination
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessagePaginationDao
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.APIService
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AIViewModel(
    private val cachedAIMessageDao: CachedAIMessageDao,
    private val cachedAIMessagePaginationDao: CachedAIMessagePaginationDao
) : ViewModel() {

    private val apiService = APIService()

    // Preset prompts state
    private val _presetPromptsState = MutableStateFlow(PresetPromptsState())

    private val _messages = MutableStateFlow<List<AIChatMessage>>(emptyList())
    val messages: StateFlow<List<AIChatMessage>> = _messages.asStateFlow()

    private val _isLoadingMessages = MutableStateFlow(false)

    private val _isLoadingMoreMessages = MutableStateFlow(false)

    // Pagination state of the currently loaded chat
    private var nextCursor: String? = null
    private var hasMore = false

    fun loadMessages(chatId: Int, isLoadMore: Boolean = false) {
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so this check and the set below happen with
            // no suspension in between. A load-more call made while any load is running is
            // dropped, not queued.
            if (_isLoadingMessages.value) return@launch
            _isLoadingMessages.value = true
            if (isLoadMore) _isLoadingMoreMessages.value = true

            if (!isLoadMore) {
                // 初始加载：先加载缓存
                loadCachedMessages(chatId)
            }

            try {
                // An initial load always starts from the first page, ignoring any cursor from an
                // earlier chat.
                val cursor = if (isLoadMore) nextCursor else null
                // A null response leaves the cache, list and cursor unchanged. The finally block
                // still clears both loading flags.
                val response = apiService.getAIChatMessages(chatId, cursor) ?: return@launch

                val now = Clock.System.now().toEpochMilliseconds()

                if (isLoadMore) {
                    // 加载更多：追加到缓存和 UI
                    val cached = response.messages.map { it.toCached(chatId) }
                    cachedAIMessageDao.insertMessages(cached)
                    // The list is capped at 100 entries. For example, 80 shown plus 40 fetched
                    // gives 100, and the last 20 fetched still go to the cache but not to the
                    // list.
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
                cachedAIMessagePaginationDao.savePaginationState(
                    CachedAIMessagePagination(
                        chatId = chatId,
                        nextCursor = response.nextCursor,
                        hasMore = response.hasMore,
                        lastUpdatedAt = now
                    )
                )

                // 缓存消息中的图片
                cacheImagesFromMessages(response.messages, chatId)

            } catch (e: Exception) {
                Napier.e("Failed to load messages", tag = "[AIViewModel]")
                // On an initial load the cache was already read before the request. This retry
                // only runs if the list is still empty.
                if (!isLoadMore && _messages.value.isEmpty()) {
                    // 网络失败且无内存数据，尝试使用缓存
                    loadCachedMessages(chatId)
                }
            } finally {
                _isLoadingMessages.value = false
                _isLoadingMoreMessages.value = false
            }
        }
    }


    private val _pendingMessage = MutableStateFlow<PendingMessage?>(null)
    private val temporaryImageData = mutableMapOf<String, ByteArray>()

    fun dismissPendingMessage() {
        // Clean up temporary image data
        _pendingMessage.value?.imageUuids?.forEach { uuid ->
            temporaryImageData.remove(uuid)
        }
        _pendingMessage.value = null
    }

    private fun updatePendingMessageProgress(uuid: String, progress: Float) {
        // Does nothing when no message is pending. The copied map gives the flow a new value, so
        // collectors see the change.
        val currentPending = _pendingMessage.value ?: return
        val updatedProgress = currentPending.uploadProgress.toMutableMap()
        updatedProgress[uuid] = progress
        _pendingMessage.value = currentPending.copy(uploadProgress = updatedProgress)
    }

    // ==================== Preset Prompts ====================

    fun loadPresetPrompts() {
        viewModelScope.launch {
            _presetPromptsState.value = _presetPromptsState.value.copy(isLoading = true, error = null)

            try {
                val localPrompts = withContext(Dispatchers.IO) {
                    loadPresetPromptsList(this@AIViewModel)
                }

                if (localPrompts != null) {
                    _presetPromptsState.value = PresetPromptsState(
                        prompts = localPrompts.sortedBy { -it.sortPriority },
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

}
