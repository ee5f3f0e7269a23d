/*
 * Turns vertical drags into at most one refresh request per gesture. Each drag start clears the
 * shared dragTriggered flag. The first downward movement of more than one pixel, while
 * isRefreshing is false, sets the flag and calls onRefresh. Upward movement only logs.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.aakira.napier.Napier

class DragRefreshHandler(
        private val dragTriggered: MutableState<Boolean>,
        private val onRefresh: () -> Unit,
        private val isRefreshing: State<Boolean>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
                onDragStart = { dragTriggered.value = false },
                onVerticalDrag = { _, dragAmount ->
                    if (!dragTriggered.value) {
                        // Once the flag is set, later deltas in the same drag are skipped, so
                        // moves of 5 then 8 pixels trigger only one refresh.
                        when {
                            dragAmount > 1 && !isRefreshing.value -> {
                                Napier.i("Triggering refresh")
                                dragTriggered.value = true
                                onRefresh()
                            }
                            dragAmount < -1 -> {
                                Napier.i("Refresh not triggered")
                            }
                        }
                    }
                }
        )
    }
}
