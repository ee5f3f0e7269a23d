/*
 * Cleanup returned from a disposable effect: when the effect leaves composition or its keys
 * change, it calls onTicketClosed on the ticket notification view model.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.DisposableEffectResult
import com.ixnebex.lanbeza.ViewModels.TicketNotificationViewModel

internal class TicketClosedDisposable(
    private val ticketNotificationViewModel: TicketNotificationViewModel
) : DisposableEffectResult {
    override fun dispose() {
        ticketNotificationViewModel.onTicketClosed()
    }
}
