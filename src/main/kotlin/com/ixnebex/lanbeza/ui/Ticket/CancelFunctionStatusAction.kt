/*
 * A no-argument callback that asks the chat view model to set one message's function status to
 * "CANCELLED".
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel

internal class CancelFunctionStatusAction(
    private val currentChatIdState: State<Int?>,
    private val chatPanelViewModel: ChatPanelViewModel,
    private val message: ChatPanelMessage
) : () -> Unit {
    override fun invoke() {
        // The chat id is read at call time, not when the callback is built, and a null id makes
        // the call a no-op.
        currentChatIdState.value?.let { chatId ->
            chatPanelViewModel.updateFunctionStatus(chatId, message.ticketMessageId, "CANCELLED")
        }
    }
}
