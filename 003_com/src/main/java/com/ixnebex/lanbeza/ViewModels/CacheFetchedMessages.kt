/*
 * Maps every polled message through the view model's toCached, tagging each with the same chatId,
 * and stores the converted list in the cache.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * 把轮询拉取到的消息转换后写入本地缓存表。
 * 调用方：[com.ixnebex.lanbeza.ViewModels.AIViewModel.startPolling]。
 */
internal class CacheFetchedMessages(
    private val viewModel: com.ixnebex.lanbeza.ViewModels.AIViewModel,
    private val fetchedMessages: List<com.ixnebex.lanbeza.Network.AIChatMessage>,
    private val chatId: Int?,
) {
    suspend operator fun invoke() {
        // All messages go in one insertMessages call rather than one call per message.
        viewModel.cachedAIMessageDao.insertMessages(
            fetchedMessages.map { viewModel.toCached(it, chatId) }
        )
    }
}
