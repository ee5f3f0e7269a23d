package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.QuickMessage

/**
     * Request quick messages from API
     */
 internal suspend fun ChatPanelViewModel.requestQuickMessages(): List<QuickMessage> {
        // Exceptions from the API call propagate to the caller unhandled.
        return apiService.getQuickMessage()
    }
