package com.ixnebex.lanbeza

import androidx.compose.runtime.DisposableEffectResult

import com.ixnebex.lanbeza.Event.Events
import com.ixnebex.lanbeza.ViewModels.TicketNotificationViewModel

private class TicketPollingDisposable(
    private val ticketNotificationViewModel: TicketNotificationViewModel
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition: polling stops first, then shared events are cleaned
     * up.
     */
    override fun dispose() {
        ticketNotificationViewModel.stopPolling()
        Events.cleanUp()
    }
}
