/*
 * Watches vertical drags and turns the first downward movement in a gesture into a single refresh
 * launched on the given scope. Because dragTriggered resets at each drag start, every new gesture
 * can trigger again.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun PointerInputScope.detectDragRefresh( // 自定义拖动检测
    dragTriggered: MutableState<Boolean>,
    scope: CoroutineScope,
    onRefresh: () -> Unit,
    isRefreshing: MutableState<Boolean>
) {
    detectVerticalDragGestures(
        onDragStart = { dragTriggered.value = false },
        onVerticalDrag = { _, dragAmount ->
            if (!dragTriggered.value) {
                // dragAmount is the movement since the previous event, positive downward; a step
                // such as 0.6 or -0.8 matches neither branch.
                if (dragAmount > 1f) {  // 下拉（阈值 >1f，微小变化忽略）
                    Napier.i("Swiped down - Triggering refresh")
                    dragTriggered.value = true
                    // Launching lets the gesture callback return at once while refreshContent runs
                    // on scope.
                    scope.launch { refreshContent(onRefresh, isRefreshing) }
                } else if (dragAmount < -1f) {  // 上拉（示例：自定义动作，如日志）
                    // Upward moves never set dragTriggered, so every step below -1 logs again.
                    Napier.i("Swiped up - Custom action")
                }
            }
        }
    )
}
