package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

object AwaitPointerEventHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Only waits on events without consuming them. The loop ends when the input coroutine is
        // cancelled.
        awaitPointerEventScope {
            // Keeps awaiting pointer events for as long as the scope is active
            while (true) {
                awaitPointerEvent()
            }
        }
    }
}
