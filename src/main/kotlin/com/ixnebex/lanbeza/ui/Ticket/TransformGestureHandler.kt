/*
 * Turns pinch and drag gestures into the same scale and offset state. Each event multiplies the
 * scale by the gesture zoom, clamped to 1x through 5x. Above 1x it moves the offsets to follow the
 * centroid and the pan, then bounds them. At 1x it clears them.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class TransformGestureHandler(
    private val imageScale: MutableState<Float>,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures { centroid, pan, zoom, _ ->

            val oldScale = imageScale.value
            // For example, a scale of 4 with a zoom of 1.5 gives 6, which is clamped to 5.
            val newScale = (oldScale * zoom).coerceIn(1f, 5f)

            val centerX = size.width / 2f
            val centerY = size.height / 2f

            if (newScale > 1f) {
                // Scaling relative to center
                offsetX.value += (centroid.x - centerX) * (oldScale - newScale) + pan.x * newScale
                offsetY.value += (centroid.y - centerY) * (oldScale - newScale) + pan.y * newScale

                // Constraint
                val maxOffsetX = (newScale - 1f) * size.width / 2f * newScale
                val maxOffsetY = (newScale - 1f) * size.height / 2f * newScale

                offsetX.value = offsetX.value.coerceIn(-maxOffsetX, maxOffsetX)
                offsetY.value = offsetY.value.coerceIn(-maxOffsetY, maxOffsetY)

            } else {
                // Back at 1x, the view snaps to center with no leftover offset.
                offsetX.value = 0f
                offsetY.value = 0f
            }

            // The scale is written last, so the offset math above uses the old scale read at the
            // start.
            imageScale.value = newScale
        }
    }
}
