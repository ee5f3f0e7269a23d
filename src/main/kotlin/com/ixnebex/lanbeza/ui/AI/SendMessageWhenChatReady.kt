/*
 * Sends a message, but if no chat is current it first creates one and suspends until its id is
 * non-null.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import kotlinx.coroutines.flow.first

internal suspend fun sendMessageWhenChatReady(
    aiViewModel: AIViewModel,
    text: String,
    images: List<String>,
    currentChatId: State<Int?>,
) {
    // The null check reads the caller's state, while the wait below reads the view model's own
    // flow.
    if (currentChatId.value == null) {
        aiViewModel.createNewChat(false)
        // Wait until the new chat has an id
        aiViewModel.currentChatId.first { it != null }
    }
    aiViewModel.sendMessage(text, images)
}
