/*
 * Asks the API service to delete a chat and returns its Boolean result.
 */
package com.ixnebex.lanbeza.ViewModels

internal suspend fun AIViewModel.deleteChatSuccess(chatId: Int): Boolean {
    return apiService.deleteAIChat(chatId)
}
