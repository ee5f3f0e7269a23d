package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun createTicketDialogLambda12( // 防抖执行 onCreate
    titleState: TextFieldValue,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    isCreatingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    onCreate: () -> Unit
): () -> Unit = {
    if (!createTicketDialogLambda6(isCreatingDelegate) && !titleState.text.isBlank()) {
        // Set before launching, so a repeat tap before the coroutine runs fails the check above.
        createTicketDialogLambda7(isCreatingDelegate, true)
        coroutineScope.launch {
            onCreate()
            // Reached only if onCreate returns normally; if it throws, the flag stays set.
            createTicketDialogLambda7(isCreatingDelegate, false)
        }
    }
}

private fun createTicketDialogLambda13( // 防抖执行 onCancelAllActiveTickets
    hasActiveTickets: Boolean,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    isCancellingAllDelegate: androidx.compose.runtime.MutableState<Boolean>,
    onCancelAllActiveTickets: () -> Unit
): () -> Unit = {
    if (!createTicketDialogLambda9(isCancellingAllDelegate) && hasActiveTickets) {
        // Same guard: nothing launches without active tickets or while a run is pending.
        createTicketDialogLambda10(isCancellingAllDelegate, true)
        coroutineScope.launch {
            onCancelAllActiveTickets()
            createTicketDialogLambda10(isCancellingAllDelegate, false)
        }
    }
}
