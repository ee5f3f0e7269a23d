/*
 * Sends preset text as a message, first creating a chat and suspending until its id appears when
 * none is active.
 */
package com.ixnebex.lanbeza.ui.AI

import com.ixnebex.lanbeza.ViewModels.AIViewModel
import kotlinx.coroutines.flow.first

suspend fun sendPresetPrompt(
    currentChatId: Int?,
    aiViewModel: AIViewModel,
    presetText: String,
    onPresetProcessingChange: (Boolean) -> Unit,
) {
    try {
        if (currentChatId == null) {
            aiViewModel.createNewChat(shouldLoadMessages = false)
            // Wait until the newly created chat has an id
            aiViewModel.currentChatId.first { it != null }
        }
        aiViewModel.sendMessage(messageText = presetText, imageUuids = emptyList())
    } finally {
        // Reset even on exception or cancellation.
        onPresetProcessingChange(false)
    }
}
