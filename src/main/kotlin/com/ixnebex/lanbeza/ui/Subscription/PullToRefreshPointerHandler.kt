/*
 * Turns vertical drags into a pull-to-refresh gesture. Downward movement accumulates in the shared
 * desktopDragOffset, and releasing at or past maxDragDistance launches onRefresh in the given
 * scope. The offset is reset to zero on start, end and cancel, so each gesture starts fresh. No
 * movement is tracked and no refresh is fired while a refresh is already running.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 下拉刷新的指针输入处理器
 * 处理下拉手势的检测和状态更新
 */
class PullToRefreshPointerHandler(
    private val desktopDragOffset: MutableState<Float>,
    private val maxDragDistance: Float,
    private val coroutineScope: CoroutineScope,
    private val isRefreshingSubscriptionPlan: State<Boolean>,
    private val onRefresh: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragStart = {
                desktopDragOffset.value = 0f
            },
            onDragEnd = {
                if (desktopDragOffset.value >= maxDragDistance && !isRefreshingSubscriptionPlan.value) {
                    // The offset is checked before it is reset below, so the threshold test sees
                    // the final pulled distance.
                    coroutineScope.launch {
                        onRefresh()
                    }
                }
                desktopDragOffset.value = 0f
            },
            onDragCancel = {
                desktopDragOffset.value = 0f
            },
            onVerticalDrag = { _, dragAmount ->
                if (dragAmount > 0 && !isRefreshingSubscriptionPlan.value) {
                    // Upward movement is ignored rather than subtracted, so pulling back never
                    // shrinks the offset; with maxDragDistance 100 the value stops at 150.
                    desktopDragOffset.value =
                        (desktopDragOffset.value + dragAmount).coerceIn(0f, maxDragDistance * 1.5f)
                }
            }
        )
    }
}
