/*
 * Replaces cached quick messages with the given list by clearing all stored entries, then
 * inserting the converted ones.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.QuickMessage

 private suspend fun ChatPanelViewModel.saveQuickMessages(sortedMessages: List<QuickMessage>) {
        cachedQuickMessageDao.clearAll()
        cachedQuickMessageDao.insertAll(sortedMessages.map { it.toCachedQuickMessage() })
    }
