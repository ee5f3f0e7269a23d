/*
 * Writes a fetched page of chats to the local cache. A fresh load clears the current user's cached
 * chats before inserting. The response's nextCursor and hasMore are saved as that user's
 * pagination state.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.CachedAIChat
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatPagination
import com.ixnebex.lanbeza.Network.AIChatsResponse

/**
 * 把拉取到的会话列表写入 DB 缓存：非加载更多时先清空当前用户的缓存，有用户 ID 时再保存分页状态。
 * 调用方：[com.ixnebex.lanbeza.ViewModels.AIViewModel.loadChatsList]。
 */
internal class CacheLoadedChats(
    private val isLoadMore: Boolean,
    private val viewModel: AIViewModel,
    private val cachedChats: List<CachedAIChat>,
    private val response: AIChatsResponse,
    private val currentTime: Long,
) {
    suspend operator fun invoke() {
        // Load-more pages are appended to what is cached, so only a fresh load clears old rows
        // first.
        if (!isLoadMore) {
            if (viewModel.currentUserId.isNotEmpty()) {
                viewModel.cachedAIChatDao.clearAllChats(viewModel.currentUserId)
            }
        }
        // This insert runs even when the user id is empty, so chats are still cached without any
        // clearing.
        viewModel.cachedAIChatDao.insertChats(cachedChats)

        // With an empty user id, no pagination state is written.
        if (viewModel.currentUserId.isNotEmpty()) {
            viewModel.cachedAIChatPaginationDao.savePaginationState(
                CachedAIChatPagination(
                    userId = viewModel.currentUserId,
                    nextCursor = response.nextCursor,
                    hasMore = response.hasMore,
                    lastUpdated = currentTime,
                )
            )
        }
    }
}
