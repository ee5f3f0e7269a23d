/*
 * Runs swipe-to-dismiss for a full-screen image while it is unzoomed, writing each drag's running
 * total into the shared X/Y offset states. On release, a long enough drag calls dismiss and stops
 * the handler; otherwise both offsets spring back to zero before the next press is awaited.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

internal class FullScreenOverlayPointerHandler(
    private val dismiss: () -> Unit,
    private val imageScale: MutableState<Float>,
    private val swipeOffsetX: MutableState<Float>,
    private val swipeOffsetY: MutableState<Float>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Scale is checked only once, when the handler starts, and any value other than exactly 1
        // disables swiping.
        if (imageScale.value != 1f) {
            return
        }

        while (true) {
            var totalDx = 0f
            var totalDy = 0f
            var shouldDismiss = false
            awaitPointerEventScope {
                awaitFirstDown(requireUnconsumed = false)
                while (true) {
                    // Only the first pointer is tracked, and a missing change or a lifted finger
                    // ends the drag.
                    val change = awaitPointerEvent().changes.firstOrNull()
                    if (change == null || !change.pressed) {
                        break
                    }
                    totalDx += change.position.x - change.previousPosition.x
                    totalDy += change.position.y - change.previousPosition.y
                    swipeOffsetX.value = totalDx
                    swipeOffsetY.value = totalDy
                }
                // Dismiss once the drag exceeds 30% of the shorter side
                val threshold = min(size.width, size.height) * 0.3f
                // On a 1000x2000 area the threshold is 300, so a 320px drag dismisses and a 250px
                // drag springs back.
                shouldDismiss = max(abs(totalDx), abs(totalDy)) > threshold
            }
            if (shouldDismiss) {
                dismiss()
                return
            }

            val animX = Animatable(swipeOffsetX.value)
            val animY = Animatable(swipeOffsetY.value)
            // The block waits for both springs, X in a child and Y inline, before looping.
            coroutineScope {
                launch { animX.animateTo(0f, spring()) { swipeOffsetX.value = value } }
                animY.animateTo(0f, spring()) { swipeOffsetY.value = value }
            }
        }
    }
}
