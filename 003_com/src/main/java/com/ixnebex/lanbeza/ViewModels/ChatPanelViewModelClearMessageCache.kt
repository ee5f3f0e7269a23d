package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

/**
     * Clear cached data for the given chat, or all message caches when no chat is given
     */
 private suspend fun ChatPanelViewModel.clearMessageCache(ticketId: Int?) {
        try {
            if (ticketId != null) {
                // Clear messages for specific chat
                cachedChatPanelMessageDao.deleteMessagesByTicketId(ticketId)
                cachedChatPanelMessagePaginationDao.clearPaginationState(ticketId)
                cachedChatPanelImageDataDao.deleteImagesByTicketId(ticketId)

                Napier.d("[ChatPanelVM] Message cache cleared for chat")
            } else {
                // Clear all messages
                cachedChatPanelMessageDao.clearAllMessages()
                // The clear-all branch leaves cached image data in place; only the per-chat branch
                // deletes images.
                cachedChatPanelMessagePaginationDao.clearAllPaginationStates()
                Napier.d("[ChatPanelVM] All message caches cleared")
            }
        } catch (e: Exception) {
            // A failure partway leaves earlier deletions applied; the error is only logged.
            Napier.e("[ChatPanelVM] Error clearing message cache: ${e.message}")
        }
    }
