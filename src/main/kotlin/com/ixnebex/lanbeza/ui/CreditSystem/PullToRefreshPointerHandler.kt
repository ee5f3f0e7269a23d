/*
 * Turns a downward vertical drag into a refresh. Each drag starts with desktopDragOffset at 0, and
 * downward movement adds to that offset up to a cap. Releasing at or past maxDragDistance launches
 * onRefresh in coroutineScope. Ending or cancelling the drag always puts the offset back to 0.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 桌面端的拖动刷新逻辑
class PullToRefreshPointerHandler(
    private val dragTriggered: MutableState<Boolean>,
    private val desktopDragOffset: MutableState<Float>,
    private val maxDragDistance: Float,
    private val isRefreshing: Boolean,
    private val coroutineScope: CoroutineScope,
    private val onRefresh: () -> Unit
) : PointerInputEventHandler {
    /**
     * isRefreshing is a plain Boolean fixed when the handler is built, so it stays the same for
     * the life of this handler.
     */
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragStart = { _ ->
                dragTriggered.value = false // 初始化拖动状态
                desktopDragOffset.value = 0f // 初始化拖动偏移量
            },
            onVerticalDrag = { _, dragAmount ->
                // 只有向下拖动且未处于刷新状态时才生效
                if (dragAmount > 0 && !isRefreshing) {
                    // 更新拖动偏移量（限制最大距离1.5倍）
                    val newOffset = desktopDragOffset.value + dragAmount
                    // With maxDragDistance 100 the offset is capped at 150. Upward moves are
                    // ignored rather than subtracted, so the offset never shrinks during a drag.
                    desktopDragOffset.value = newOffset.coerceIn(0f, maxDragDistance * 1.5f)
                }
            },
            onDragEnd = {
                // 拖动结束时判断是否触发刷新
                if (desktopDragOffset.value >= maxDragDistance && !isRefreshing) {
                    // onRefresh runs in a launched coroutine, and the reset below happens right
                    // away without waiting for it.
                    coroutineScope.launch { onRefresh() }
                }
                // 无论是否触发刷新，都重置偏移量
                desktopDragOffset.value = 0f
            },
            onDragCancel = {
                // 拖动取消时重置偏移量
                desktopDragOffset.value = 0f
            }
        )
    }

}
