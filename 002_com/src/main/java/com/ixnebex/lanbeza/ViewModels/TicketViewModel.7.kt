package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.TicketMessageCacheManager
import com.ixnebex.lanbeza.Network.Message
import com.ixnebex.lanbeza.Network.MessagePaginationInfo
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds messages and paging state per ticket ID; each fetch runs on an IO scope and publishes
 * through StateFlow.
 */
class TicketViewModel : BaseApiViewModel() {
    private val _messages = MutableStateFlow<Map<String, List<Message>>>(emptyMap())
    val messages: StateFlow<Map<String, List<Message>>> = _messages.asStateFlow()
    private val _messagesPageInfo = MutableStateFlow<Map<String, MessagePaginationInfo>>(emptyMap())
    private val messageCache = TicketMessageCacheManager.getInstance()
    /**
     * SupervisorJob keeps one failed fetch from cancelling other fetches launched on this scope.
     */
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Fetches messages for a specific ticket with pagination using cache-first strategy
     * @param ticketId The ticket ID to fetch messages for
     * @param page Specific page to load (optional). If null, loads the latest page
     * @param append If true, merges the loaded page into the messages already held for the ticket
     */
    fun fetchMessages(ticketId: String, page: Int? = null, append: Boolean = false) {
        applicationScope.launch {
            try {
                // 先更新加载状态
                updateMessagePaginationInfo(ticketId) { currentInfo ->
                    currentInfo.copy(
                        isLoading = !append,
                        isLoadingMore = append
                    )
                }

                // 然后尝试加载数据
                val newMessages = if (page == null) {
                    messageCache.getMessages(ticketId, page, false)
                } else {
                    messageCache.loadMoreMessages(ticketId, page)
                }

                // Messages are matched on these four fields, so two messages with the same time,
                // sender, type and data count as one.
                val keyOf: (Message) -> String =
                    { m -> "${m.createdAt}_${m.senderId}_${m.type}_${m.data.hashCode()}" }
                val currentMap = _messages.value.toMutableMap()

                // A page merge happens only when a page is given; appending with a null page
                // replaces the list.
                if (append && page != null) {
                    // 合并现有消息和新消息，去重
                    val existing = currentMap[ticketId] ?: emptyList()
                    val existingKeys = existing.map(keyOf).toSet()
                    val distinctNew = newMessages.filterNot { keyOf(it) in existingKeys }
                    // filterNot drops messages already held, and distinctBy also drops repeats
                    // inside the new page.
                    val combined = (distinctNew + existing).distinctBy(keyOf)
                    // 排序后存
                    currentMap[ticketId] = combined.sortedBy { it.createdAt }
                } else {
                    // 非追加加载直接覆盖
                    currentMap[ticketId] = newMessages
                }
                // A new map is assigned rather than changed in place, so collectors receive the
                // update.
                _messages.value = currentMap

                // 更新分页信息
                val paginationInfo = messageCache.getPaginationInfo(ticketId) ?:
                MessagePaginationInfo(page ?: 0, 1, newMessages.size, false)

                // Without cache paging info, the loaded page is taken as the only page (totalPages
                // 1, hasNext false).
                updateMessagePaginationInfo(ticketId) { currentInfo ->
                    currentInfo.copy(
                        currentPage = paginationInfo.currentPage,
                        totalPages = paginationInfo.totalPages,
                        totalElements = paginationInfo.totalElements,
                        hasNext = paginationInfo.hasNext,
                        isLoading = false,
                        isLoadingMore = false
                    )
                }

            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error fetching messages: ${e.message}")
                // 尝试从缓存获取数据作为备用策略
                try {
                    // The fallback loads the latest page and replaces the list even during an
                    // append; an empty result leaves the list unchanged.
                    val cachedMessages =
                        messageCache.getMessages(ticketId, null, false)
                    if (cachedMessages.isNotEmpty()) {
                        val currentMap = _messages.value.toMutableMap()
                        currentMap[ticketId] = cachedMessages
                        _messages.value = currentMap
                        Napier.i("[TicketViewModel] - Loaded ${cachedMessages.size} messages from cache as fallback")
                    }
                } catch (cacheError: Exception) {
                    Napier.e("[TicketViewModel] - Cache fallback also failed: ${cacheError.message}")
                }
                updateMessagePaginationInfo(ticketId) { currentInfo ->
                    currentInfo.copy(
                        isLoading = false,
                        isLoadingMore = false
                    )
                }
            }
        }
    }
    /**
     * Loads more historical messages (pagination) using cache-first strategy
     */
    fun loadMoreMessages(ticketId: String) {
        val paginationInfo =
            _messagesPageInfo.value[ticketId] ?: MessagePaginationInfo()
        val currentMessages = _messages.value[ticketId] ?: emptyList()

        // hasLoadedMore is set before the fetch and no update in this class clears it, so loading
        // more runs at most once per ticket.
        if (!paginationInfo.hasNext || paginationInfo.isLoadingMore || paginationInfo.hasLoadedMore) {
            Napier.i("LoadMore blocked - hasNext: ${paginationInfo.hasNext}, isLoadingMore: ${paginationInfo.isLoadingMore}, hasLoadedMore: ${paginationInfo.hasLoadedMore}")
            return
        }

        // 历史消息位于前一页
        val nextPage = paginationInfo.currentPage - 1
        // Older messages sit on lower pages: currentPage 3 loads page 2, and page 0 has nothing
        // older.
        if (nextPage >= 0) {
            Napier.i("Loading more messages for page $nextPage")
            // Flags are set before the launch so an immediate repeat call is blocked.
            updateMessagePaginationInfo(ticketId) { currentInfo ->
                currentInfo.copy(
                    isLoadingMore = true,
                    hasLoadedMore = true
                )
            }
            fetchMessages(ticketId, nextPage, append = true)
        }

    }
}
