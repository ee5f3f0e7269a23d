/*
 * Calls onCreate, waits one second and then resets the shared isCreating flag; if the coroutine is
 * cancelled during the wait, the flag stays set.
 */
package com.ixnebex.lanbeza.ui.Ticket.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class DebouncedCreate(
    private val onCreate: () -> Unit,
    private val isCreating: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        onCreate()
        delay(1000)
        isCreating.value = false
    }
}
