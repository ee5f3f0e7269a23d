/*
 * Replaces the message state with the cached messages converted to AIChatMessage values, in the
 * same order.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.CachedAIMessage

internal fun AIViewModel.applyCachedMessages(cachedMessages: List<CachedAIMessage>) {
    _messages.value = cachedMessages.map { it.toAIChatMessage() }
}
