/*
 * Requests one chat's messages from the API, passing null and 20 as the remaining arguments.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.AIChatMessagesResponse

suspend fun AIViewModel.fetchAIChatMessages(chatId: Int): AIChatMessagesResponse =
    apiService.getAIChatMessages(chatId, null, 20)
