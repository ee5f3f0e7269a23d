/*
 * Waits for pointer events forever and ignores each one; only coroutine cancellation ends the
 * loop.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.ui.input.pointer.AwaitPointerEventScope

suspend fun AwaitPointerEventScope.awaitPointerEvents() {
        while (true) {
            awaitPointerEvent()
        }
    }
