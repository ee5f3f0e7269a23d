/*
 * Runs the cancel-all callback, then clears the isCancellingAll flag after a one-second pause.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun cancelAllActiveTickets(
    onCancelAllActiveTickets: () -> Unit,
    isCancellingAll: MutableState<Boolean>
) {
    onCancelAllActiveTickets()
    delay(1000)
    isCancellingAll.value = false
}
