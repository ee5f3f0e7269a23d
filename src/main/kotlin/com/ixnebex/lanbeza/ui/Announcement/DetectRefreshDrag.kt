/*
 * Turns a vertical drag into a delayed refresh: the first downward step over one pixel in a drag
 * marks refreshing, waits a second, then calls onRefresh.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private suspend fun PointerInputScope.detectRefreshDrag(
    dragTriggered: MutableState<Boolean>,
    scope: CoroutineScope,
    onRefresh: () -> Unit,
    isRefreshing: MutableState<Boolean>
) {
    detectVerticalDragGestures(
        onDragStart = {
            dragTriggered.value = false
        },
        onVerticalDrag = { change, dragAmount ->
            // Only the first qualifying movement of a drag is acted on
            if (!dragTriggered.value) {
                // A step of 0.5 px either way is ignored and leaves this drag free to trigger
                // later.
                if (dragAmount > 1) {
                    Napier.i("Swiped down - Triggering refresh")
                    dragTriggered.value = true
                    scope.launch {
                        // This coroutine only sets the flag to true, never back to false.
                        isRefreshing.value = true
                        delay(1000L)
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
