/*
 * Writes a list of changed cached chat messages to the local cache through the DAO.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessage

suspend fun ChatPanelViewModel.insertChangedMessages(cachedChangedMessages: List<CachedChatPanelMessage>) {
    cachedChatPanelMessageDao.insertMessages(cachedChangedMessages)
}
