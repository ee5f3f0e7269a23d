/*
 * Turns vertical drags into a pull-to-refresh gesture: downward movement grows a caller-owned
 * offset, and a release past the threshold launches the refresh callback. Because the offset is
 * shared MutableState, the UI reading it follows the drag live, and every end or cancel snaps it
 * back to zero. While the refreshing flag is true, drags neither move the offset nor start another
 * refresh.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.ixnebex.lanbeza.ViewModels.UserViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 拖拽刷新手势处理器（桌面端专用）
 */
class DragToRefreshHandler(
    private val userViewModel: UserViewModel,
    private val desktopDragOffset: MutableState<Float>,
    private val maxDragDistance: Float,
    private val coroutineScope: CoroutineScope,
    private val isRefreshingUserData: State<Boolean>,
    private val onRefresh: () -> Unit
) : PointerInputEventHandler {
    
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragStart = {
                userViewModel.setDragTriggered(false)
                desktopDragOffset.value = 0f
            },
            onDragEnd = {
                if (desktopDragOffset.value >= maxDragDistance && !isRefreshingUserData.value) {
                    // 释放时如果超过阈值，触发刷新
                    coroutineScope.launch {
                        // With maxDragDistance 100, releasing at 120 refreshes while releasing at
                        // 99 only springs back; the check happens before the reset below.
                        onRefresh()
                    }
                }
                // 回弹到原始位置
                desktopDragOffset.value = 0f
            },
            onDragCancel = {
                // 取消时回弹到原始位置
                desktopDragOffset.value = 0f
            },
            onVerticalDrag = { _, dragAmount ->
                if (dragAmount > 0 && !isRefreshingUserData.value) {
                    // 只允许向下拖拽（dragAmount > 0），限制最大值
                    val newValue = (desktopDragOffset.value + dragAmount).coerceIn(
                        0f,
                        maxDragDistance * 1.5f // 允许稍微拉得更远一点
                    )
                    // Upward movement is ignored rather than subtracted, so the offset never
                    // shrinks mid-drag; with maxDragDistance 100 it stops at 150.
                    desktopDragOffset.value = newValue
                }
            }
        )
    }
}
