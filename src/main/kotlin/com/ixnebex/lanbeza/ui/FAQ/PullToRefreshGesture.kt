/*
 * Watches vertical drags and starts a delayed refresh on the first downward movement of each drag.
 */
package com.ixnebex.lanbeza.ui.FAQ

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun PointerInputScope.detectPullToRefresh(
    coroutineScope: CoroutineScope,
    dragTriggered: MutableState<Boolean>,
    onRefresh: () -> Unit,
    isRefreshing: MutableState<Boolean>
) {
    // The flag is cleared at each drag start and set on the first downward step over 1 pixel, so
    // one gesture fires at most one refresh.
    detectVerticalDragGestures(
        onDragStart = {
            dragTriggered.value = false
        },
        onVerticalDrag = {
                change,
                dragAmount ->
            if (!dragTriggered.value && dragAmount > 1f) {
                Napier.i("Swiped down - Triggering refresh")
                dragTriggered.value = true
                coroutineScope.launch {
                    isRefreshing.value = true
                    // onRefresh runs one second after the refreshing flag is raised.
                    delay(1000L)
                    onRefresh()
                }
            }
        }
    )
}
