/*
 * Stores newly received cached chat messages by passing the whole list to the DAO.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessage

suspend fun ChatPanelViewModel.insertNewMessages(cachedNewMessages: List<CachedChatPanelMessage>) {
    cachedChatPanelMessageDao.insertMessages(cachedNewMessages)
}
