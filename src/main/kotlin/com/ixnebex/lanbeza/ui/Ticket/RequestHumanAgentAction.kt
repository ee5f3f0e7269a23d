/*
 * A no-argument callback that asks the chat view model to request a human agent for one message in
 * the current chat.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel

internal class RequestHumanAgentAction(
    private val currentChatIdState: State<Int?>,
    private val chatPanelViewModel: ChatPanelViewModel,
    private val message: ChatPanelMessage
) : () -> Unit {
    override fun invoke() {
        // A null chat id at call time makes the call a no-op.
        currentChatIdState.value?.let { chatId ->
            chatPanelViewModel.requestHumanAgent(chatId, message.ticketMessageId)
        }
    }
}
