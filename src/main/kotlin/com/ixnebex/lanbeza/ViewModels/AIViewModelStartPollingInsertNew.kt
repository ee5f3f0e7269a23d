package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.AIChatMessage

/**
 * chatId is applied to every message in the batch.
 */
suspend fun AIViewModel.insertNewMessages(newMessages: List<AIChatMessage>, chatId: Int) =
    cachedAIMessageDao.insertMessages(newMessages.map { it.toCached(chatId) })
