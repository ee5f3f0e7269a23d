/*
 * Replaces the chat list state with the cached chats converted to AIChat values.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.CachedAIChat

internal fun AIViewModel.applyCachedChats(cachedChats: List<CachedAIChat>) {
    _chatsList.value = cachedChats.map { it.toAIChat() }
}
