/*
 * Turns vertical drag gestures into a refresh that fires at most once per gesture. The
 * dragTriggered flag is cleared at drag start and set on the first downward step past the
 * threshold, so later steps in that gesture are ignored. A refresh sets isRefreshing, waits one
 * second in the given scope, then calls onRefresh.
 */
package com.ixnebex.lanbeza.ui.VPNHistory

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal data class ScreenPointerInputScope(
    val dragTriggered: MutableState<Boolean>,
    val coroutineScope: CoroutineScope,
    val onRefresh: () -> Unit,
    val isRefreshing: MutableState<Boolean>,
)

internal suspend fun PointerInputScope.awaitVerticalRefresh(scope: ScreenPointerInputScope) {
    detectVerticalDragGestures(
        onDragStart = { scope.dragTriggered.value = false },
        onVerticalDrag = { _, dragAmount ->
            // Only the first drag step past the threshold acts within one gesture.
            if (!scope.dragTriggered.value) {
                when {
                    // dragAmount is the change for one drag event in pixels, with positive meaning
                    // downward: a 3f step refreshes, while 0.5f does nothing.
                    dragAmount > 1f -> {
                        Napier.i("Swiped down - Triggering refresh")
                        scope.dragTriggered.value = true

                        scope.coroutineScope.launch {
                            scope.isRefreshing.value = true
                            // The launched job outlives the gesture, so onRefresh still runs after
                            // the finger lifts.
                            delay(1000)
                            scope.onRefresh()
                            Napier.i("isRefreshing: ${scope.isRefreshing.value}")
                        }
                    }
                    // Upward steps leave dragTriggered unset, so the same gesture can still
                    // trigger a refresh later.
                    dragAmount < -1f -> Napier.i("Swiped up - Custom action")
                }
            }
        },
    )
}
