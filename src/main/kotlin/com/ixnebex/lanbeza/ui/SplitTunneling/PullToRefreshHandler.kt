/*
 * Turns a vertical drag into a refresh request. A drag event moving down by more than one pixel
 * marks the gesture as handled, sets the shared refreshing flag and, after a one-second pause in
 * the given coroutine scope, calls the refresh callback. The drag flag is shared state that is
 * cleared at each drag start, so at most one refresh fires per gesture.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PullToRefreshHandler(
    private val dragTriggered: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val onRefresh: () -> Unit,
    private val isRefreshing: MutableState<Boolean>
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragStart = {
                dragTriggered.value = false
            },
            onVerticalDrag = { change: PointerInputChange, dragAmount: Float ->
                if (!dragTriggered.value) {
                    // dragAmount is the vertical change for this event in pixels, positive
                    // downward; movement within one pixel either way does nothing.
                    if (dragAmount > 1) {
                        Napier.i("Swiped down - Triggering refresh")
                        dragTriggered.value = true // Prevent multiple triggers during the same drag
                        coroutineScope.launch {
                            isRefreshing.value = true
                            delay(1000)
                            onRefresh()
                            Napier.i("isRefreshing: ${isRefreshing.value}")
                        }
                    } else if (dragAmount < -1) {
                        Napier.i("Swiped up - Custom action")
                    }
                }
            }
        )
    }
}
