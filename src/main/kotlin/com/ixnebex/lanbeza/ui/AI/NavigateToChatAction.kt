/*
 * Handles a tap on a chat: it clears the AI session, selects the chat in the view model, then pops
 * back to the previous screen. The shared isNavigating flag makes any later call a no-op once
 * navigation has started.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.AIChat
import com.ixnebex.lanbeza.ViewModels.AIViewModel

class NavigateToChatAction(
    private val aiSessionManager: AISessionManager,
    private val aiViewModel: AIViewModel,
    private val chat: AIChat,
    private val navController: NavController,
    private val isNavigating: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        // Nothing here sets isNavigating back to false, so this guard stays on until other code
        // resets it.
        if (isNavigating.value) return
        aiSessionManager.clearSession()
        aiViewModel.selectChat(chat.chatId)
        isNavigating.value = true
        navController.popBackStack()
    }
}
