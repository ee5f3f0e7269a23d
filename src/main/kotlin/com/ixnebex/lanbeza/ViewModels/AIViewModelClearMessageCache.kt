/*
 * Clears cached messages and pagination state for one chat, or for every chat when chatId is null,
 * logging any exception instead of rethrowing it.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

internal suspend fun AIViewModel.clearMessageCacheJob(chatId: Int? = null) {
    try {
        if (chatId != null) {
            cachedAIMessageDao.deleteMessagesByChatId(chatId)
            cachedAIMessagePaginationDao.clearPaginationState(chatId)
            cachedAIImageDataDao.deleteImagesByChatId(chatId)
        } else {
            cachedAIMessageDao.clearAllMessages()
            cachedAIMessagePaginationDao.clearAllPaginationStates()
        }
    } catch (e: Exception) {
        Napier.e("Error clearing message cache", tag = "[AIViewModel]")
    }
}
