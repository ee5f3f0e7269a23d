/*
 * Cleanup returned from a disposable effect: when the effect leaves composition or its keys
 * change, it stops chat polling and then pauses the node latency probe.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.DisposableEffectResult
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel

internal class ChatPanelDisposable(
    private val chatPanelViewModel: ChatPanelViewModel,
    private val nodeViewModel: NodeViewModel
) : DisposableEffectResult {
    override fun dispose() {
        chatPanelViewModel.stopPolling()
        nodeViewModel.pauseLatencyProbe()
    }
}
