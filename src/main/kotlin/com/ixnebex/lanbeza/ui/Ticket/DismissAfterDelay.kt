/*
 * Clears a visibility flag, then calls the close callback 220 ms later.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DismissAfterDelay(
    private val visible: MutableState<Boolean>,
    private val onClose: () -> Unit
) {
    suspend operator fun CoroutineScope.invoke() {
        visible.value = false
        // The pause keeps onClose from running in the same moment the flag turns false.
        delay(220)
        onClose()
    }
}
