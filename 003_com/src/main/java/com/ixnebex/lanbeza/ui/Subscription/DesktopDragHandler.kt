/*
 * Turns a vertical pointer drag into pull-to-refresh. Downward movement builds up in the shared
 * offset state, and releasing at or past maxDragDistance launches onRefresh. Each drag start, end
 * or cancel resets the offset to zero, and nothing builds up or triggers while a refresh is
 * running.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Desktop drag event handler
 */
class DesktopDragHandler(
    private val subscriptionViewModel: SubscriptionViewModel,
    private val desktopDragOffset: MutableState<Float>,
    private val maxDragDistance: Float,
    private val coroutineScope: CoroutineScope,
    private val isRefreshingSubscriptionPlan: State<Boolean>,
    private val onRefresh: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // detectVerticalDragGestures suspends here and keeps handling one drag after another while
        // the pointer-input block is active.
        detectVerticalDragGestures(
            onDragStart = {
                subscriptionViewModel.setDragTriggered(false)
                desktopDragOffset.value = 0f
            },
            onDragEnd = {
                if (desktopDragOffset.value >= maxDragDistance &&
                    !isRefreshingSubscriptionPlan.value) {
                    // For example, with maxDragDistance 100, an offset of 120 triggers the
                    // refresh, but 99 does not.
                    coroutineScope.launch { onRefresh() }
                }
                desktopDragOffset.value = 0f
            },
            onDragCancel = {
                desktopDragOffset.value = 0f
            },
            onVerticalDrag = { _, dragAmount ->
                // Only allow downward drag to trigger refresh
                if (dragAmount > 0f && !isRefreshingSubscriptionPlan.value) {
                    // Upward movement is ignored, not subtracted. The cap at 1.5 times the
                    // threshold (150 for 100) bounds the offset.
                    desktopDragOffset.value =
                        (desktopDragOffset.value + dragAmount).coerceIn(0f, maxDragDistance * 1.5f)
                }
            }
        )
    }
}
