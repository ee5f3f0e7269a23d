/*
 * Suspends on each incoming pointer event in turn and discards it, never returning on its own.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// Keeps receiving pointer events without acting on them
internal object AwaitPointerEventsHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke(): Unit = awaitPointerEventScope {
        // Only cancellation of the enclosing coroutine ends this loop.
        while (true) {
            awaitPointerEvent()
        }
    }
}
