/*
 * Asks the view model to delete a chat by its chat id and passes a callback that resets the
 * deletion marker.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.MutableState

import com.ixnebex.lanbeza.Network.AIChat
import com.ixnebex.lanbeza.ViewModels.AIViewModel

suspend fun deleteChatAction(
    aiViewModel: AIViewModel,
    chat: AIChat,
    deletingChatId: MutableState<Int?>
) {
    // The callback sets deletingChatId back to null; the view model decides when it runs.
    aiViewModel.deleteChat(chat.chatId) { deletingChatId.value = null }
}
