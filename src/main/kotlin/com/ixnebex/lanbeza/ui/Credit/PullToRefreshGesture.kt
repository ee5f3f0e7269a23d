/*
 * Turns a vertical drag into a refresh: the first downward move of a drag sets isRefreshing, waits
 * one second, then calls onRefresh in the given scope, while an upward move only logs.
 */
package com.ixnebex.lanbeza.ui.Credit

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun PointerInputScope.detectPullToRefreshGesture(
    dragTriggered: MutableState<Boolean>,
    scope: CoroutineScope,
    onRefresh: () -> Unit,
    isRefreshing: MutableState<Boolean>,
) {
    detectVerticalDragGestures(
        onDragStart = { dragTriggered.value = false },
        onVerticalDrag = { change, dragAmount ->
            if (!dragTriggered.value) {
                // Downward moves are positive; moves of one pixel or less, such as 0.8 or -1, do
                // nothing.
                if (dragAmount > 1) {
                    Napier.i("Swiped down - Triggering refresh")
                    // Set at once so the rest of this drag skips both branches until onDragStart
                    // clears it.
                    dragTriggered.value = true
                    scope.launch {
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
