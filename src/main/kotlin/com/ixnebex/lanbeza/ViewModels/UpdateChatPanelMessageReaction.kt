/*
 * Forwards a reaction change to the API and returns its success flag, which decides the rollback.
 */
package com.ixnebex.lanbeza.ViewModels

internal suspend fun ChatPanelViewModel.updateChatPanelMessageReaction(ticketId: Int, messageId: Int, reaction: String): Boolean {
        return apiService.updateChatPanelMessageReaction(ticketId, messageId, reaction)
    }
