/*
 * Waits 500 milliseconds, then clears the stack-trace debouncing flag; this method never sets the
 * flag to true.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ChatPanelStackTraceDebounce(private val isStackTraceDebouncing: MutableState<Boolean>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(500)
        setStackTraceDebouncing(isStackTraceDebouncing, false)
    }
}
