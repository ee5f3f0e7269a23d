/*
 * Marks a cached chat as deleted and removes its messages, pagination state and images; exceptions
 * reach the caller.
 */
package com.ixnebex.lanbeza.ViewModels

internal suspend fun AIViewModel.deleteChatData(chatId: Int) {
    cachedAIChatDao.markChatAsDeleted(chatId)
    cachedAIMessageDao.deleteMessagesByChatId(chatId)
    cachedAIMessagePaginationDao.clearPaginationState(chatId)
    cachedAIImageDataDao.deleteImagesByChatId(chatId)
}
