/*
 * Handles taps on a zoomable view that keeps its state in a scale and two offsets. A double tap
 * toggles between 1x and a 2.5x zoom aimed at the tapped point. A single tap calls dismiss.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class TapGestureHandler(
    private val imageScale: MutableState<Float>,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>,
    private val dismiss: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onDoubleTap = { tapPosition ->
                if (imageScale.value > 1f) {
                    // Any scale above 1x, however it was reached, goes back to 1x with both
                    // offsets cleared.
                    imageScale.value = 1f
                    offsetX.value = 0f
                    offsetY.value = 0f
                } else {
                    // Zoom to 2.5x at tap position
                    val zoomScale = 2.5f

                    val centerX = size.width / 2f
                    val centerY = size.height / 2f

                    // The offset is the tap's distance from the center times (1 - 2.5). For
                    // example, a tap 200 px right of center on a 1000 px wide area gives offsetX =
                    // 200 × -1.5 = -300. That keeps the tapped point in place when the view is
                    // scaled around its center and then shifted.
                    offsetX.value = (tapPosition.x - centerX) * (1 - zoomScale)
                    offsetY.value = (tapPosition.y - centerY) * (1 - zoomScale)

                    imageScale.value = zoomScale
                }
            },
            onTap = {
                dismiss()
            }
        )
    }
}
