package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessage
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessagePagination
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessagePaginationDao
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.time.Clock

@OptIn(kotlin.time.ExperimentalTime::class)
class ChatPanelViewModel(
    private val cachedChatPanelMessageDao: CachedChatPanelMessageDao,
    private val cachedChatPanelMessagePaginationDao: CachedChatPanelMessagePaginationDao
) : ViewModel() {

    /**
     * 清除待发消息
     */
    fun dismissPendingMessage() {
        // Drops the pending message's image bytes from the in-memory map first, so they are not
        // left behind once the message is cleared.
        _chatPanelPendingMessage.value?.let { pending ->
            pending.imageUuids.forEach { uuid ->
                temporaryImageData.remove(uuid)
            }
        }
        _chatPanelPendingMessage.value = null
    }

    // ============ 消息相关 ============

    private val _messages = MutableStateFlow<List<ChatPanelMessage>>(emptyList())

    private val _isLoadingMessages = MutableStateFlow(false)

    private val _isLoadingMoreMessages = MutableStateFlow(false)

    // 分页状态
    private var nextCursor: String? = null
    private var hasMore: Boolean = false

    // ============ 图片附件相关 ============

    // 暂存的待发消息（文字+图片）
    private val _chatPanelPendingMessage = MutableStateFlow<ChatPanelPendingMessage?>(null)

    // 暂存的临时图片数据（内存缓存）
    private val temporaryImageData = mutableMapOf<String, ByteArray>()

    /**
     * 更新待发消息上传进度
     */
    private fun updatePendingMessageProgress(uuid: String, progress: Float) {
        // Does nothing when no message is pending. A fresh map and copy give the flow a changed
        // value to emit.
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
        viewModelScope.launch {
            // Checked inside the coroutine, so only one load runs at a time. A load-more request
            // made during any load is ignored, not queued.
            if (_isLoadingMessages.value) return@launch

            Napier.d("[ChatPanelVM] Loading messages for chat")
            _isLoadingMessages.value = true
            if (isLoadMore) _isLoadingMoreMessages.value = true

            // 首次加载时，先从数据库读取缓存的消息
            if (!isLoadMore) {
                // Shows cached messages from the database before the network reply arrives.
                loadCachedMessages(ticketId)
            }

            try {
                // A first load always passes a null cursor, which restarts paging from the first
                // page.
                val cursor = if (isLoadMore) nextCursor else null
                val response = withContext(Dispatchers.IO) {
                    fetchMessages(ticketId, cursor)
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
                            imagesJson = Json.encodeToString(msg.images),
                            cachedAt = currentTime
                        )
                    }

                    if (isLoadMore) {
                        // 加载更多：追加到现有列表
                        cachedChatPanelMessageDao.insertMessages(cachedMessages)
                        // Keeps only the first 100 entries. Messages past that are still written
                        // to the database but do not appear in the list.
                        _messages.value = (_messages.value + response.messages).take(100) // 限制最多100条
                    } else {
                        // 首次加载：替换列表
                        cachedChatPanelMessageDao.deleteMessagesByTicketId(ticketId)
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
                        lastFetchTime = currentTime
                    )
                    // Shares one timestamp with the messages' cachedAt, so both records of a fetch
                    // match.
                    cachedChatPanelMessagePaginationDao.savePaginationState(pagination)

                    // 缓存消息中的图片
                    cacheImagesFromMessages(response.messages, ticketId)

                    Napier.d("[ChatPanelVM] Cached ${cachedMessages.size} messages")
                    Napier.d("[ChatPanelVM] Pagination state updated - nextCursor: $nextCursor, hasMore: $hasMore")
                } else {
                    // A null response leaves the list, cursor and cache unchanged.
                    Napier.e("[ChatPanelVM] Failed to load messages")
                }
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Exception loading messages: ${e.message}")
                // 首次加载失败且当前列表为空时，重新读取本地缓存
                if (!isLoadMore && _messages.value.isEmpty()) {
                    loadCachedMessages(ticketId)
                }
            } finally {
                // Runs on success, failure and exceptions alike, so the loading guard is always
                // released.
                _isLoadingMessages.value = false
                _isLoadingMoreMessages.value = false
            }
        }
    }

}
