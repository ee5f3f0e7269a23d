/*
 * Hands the bytes to saveImageToDownloads under a name built from the chat and message ids, then
 * shows a localized saved toast.
 */
package com.ixnebex.lanbeza.ui.AI

import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Steganography.saveImageToDownloads
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.Strings

internal suspend fun saveMessageImage(
    bytes: ByteArray,
    aiViewModel: AIViewModel,
    message: AIChatMessage,
    currentLocale: String
) {
    // Chat 5 and message 12 give ai_image_5_12.jpg. A null chat id is written as the text null.
    val fileName = "ai_image_${aiViewModel.currentChatId.value}_${message.chatMessageId}.jpg"
    saveImageToDownloads(bytes, fileName)
    showToastMessage(Strings.saved(currentLocale))
}
