/*
 * Turns vertical drags into swipe-up-to-dismiss. Drag deltas only ever push offsetY below zero. On
 * release, an offset past -50 sets isDismissing and calls onDismiss 300 ms later on the supplied
 * scope. Otherwise the offset snaps back to 0.
 */
package com.ixnebex.lanbeza.ui.InAppNotification

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 检测用户是否在垂直方向拖动以触发消失
 */
internal class DismissDragHandler(
    private val scope: CoroutineScope,
    private val offsetY: MutableState<Float>,
    private val isDismissing: MutableState<Boolean>,
    private val onDismiss: () -> Unit
) : PointerInputEventHandler {
    /**
     * 处理拖动手势
     */
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragEnd = {
                if (offsetY.value < -50f) { // 上滑超过阈值
                    // The flag flips at once, while onDismiss waits on the 300 ms delay.
                    isDismissing.value = true
                    scope.launch {
                        delay(300)
                        onDismiss()
                    }
                } else {
                    // A release at -30, for example, lands here and resets to 0 instead of
                    // dismissing.
                    offsetY.value = 0f
                }
            },
            onVerticalDrag = { _, dragAmount ->
                val newOffset = offsetY.value + dragAmount
                if (newOffset < 0f) { // 仅允许上滑
                    // A delta that would bring the sum to zero or above is dropped whole, not
                    // clamped: from -10, a drag of +15 leaves the offset at -10.
                    offsetY.value = newOffset
                }
            }
        )
    }
}
