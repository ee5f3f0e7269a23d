/*
 * Runs the create callback, then clears isCreating after a one-second pause, even when the
 * callback throws.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun debouncedCreate(
    onCreate: () -> Unit,
    isCreating: MutableState<Boolean>
) {
    try {
        onCreate()
    } finally {
        delay(1000)
        isCreating.value = false
    }
}
