/*
 * Stores updated messages through the same DAO insert as insertNewMessages, converting each with
 * one chatId.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.AIChatMessage

suspend fun AIViewModel.insertUpdatedMessages(updatedMessages: List<AIChatMessage>, chatId: Int) =
    cachedAIMessageDao.insertMessages(updatedMessages.map{ it.toCached(chatId) })
