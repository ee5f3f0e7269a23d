/*
 * Sets the stack-trace cooldown flag, keeps it set for ten seconds, then clears it, suspending the
 * caller for that whole time.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ChatPanelStackTraceCooldown(
    private val stackTraceCooldownActive: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        setStackTraceCooldownActive(stackTraceCooldownActive, true)
        delay(10_000)
        setStackTraceCooldownActive(stackTraceCooldownActive, false)
    }
}
