/*
 * Handles a press on the top bar by setting isPressing while the finger is down and waiting for
 * the press to end. It calls onSendStackTrace only after a real release.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class TopBarPressHandler(
    private val onSendStackTrace: () -> Unit,
    private val isPressing: MutableState<Boolean>
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend operator fun invoke(pressGestureScope: PressGestureScope, offset: Offset) {
        this.isPressing.value = true
        // A cancelled or failed press counts as not released.
        val released = try {
            pressGestureScope.tryAwaitRelease()
        } catch (e: Exception) {
            false
        }
        // The flag is cleared even when the press was cancelled.
        this.isPressing.value = false
        if (released) {
            this.onSendStackTrace()
        }
    }
}
