/*
 * Reads pointer events in an endless loop without acting on them, until the pointer input
 * coroutine is cancelled.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.pointerInputHandler() {
    awaitPointerEventScope { awaitPointerEvents() }
}
