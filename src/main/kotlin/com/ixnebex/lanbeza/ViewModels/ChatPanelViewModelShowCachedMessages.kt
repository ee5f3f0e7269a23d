/*
 * Converts cached message rows to chat panel messages and replaces the visible message list with
 * them.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessage

 internal fun ChatPanelViewModel.showCachedMessages(cachedMessages: List<CachedChatPanelMessage>) {
        val chatPanelMessages = cachedMessages.map { it.toChatPanelMessage() }
        _messages.value = chatPanelMessages
    }
