/*
 * Turns a vertical drag into a refresh: the drag flag is cleared when each drag starts, and the
 * first downward movement above one pixel sets it and launches the refresh step in the given
 * scope. Later movements in the same drag are ignored until the next drag start clears the flag.
 */
package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VerticalDragRefreshHandler(
    private val coroutineScope: CoroutineScope,
    private val dragTriggeredState: MutableState<Boolean>,
    private val onRefresh: () -> Unit,
    private val faqIsRefreshingState: MutableState<Boolean>
) {
    suspend operator fun invoke(pointerInputScope: PointerInputScope) {
        pointerInputScope.detectVerticalDragGestures(
            onDragStart = {
                setDragTriggered(dragTriggeredState, false)
            },
            onVerticalDrag = { _, dragAmount ->
                // 每次拖动只触发一次刷新
                if (!isDragTriggered(dragTriggeredState) && dragAmount > 1) {
                    Napier.i("Swiped down - Triggering refresh")
                    // Setting the flag before launching blocks repeat triggers from the drag
                    // events that follow.
                    setDragTriggered(dragTriggeredState, true)
                    coroutineScope.launch {
                        FaqRefreshAction(onRefresh, faqIsRefreshingState).invoke()
                    }
                }
            }
        )
    }
}
