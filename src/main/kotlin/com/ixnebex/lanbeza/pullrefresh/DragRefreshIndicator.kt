/*
 * Draws the pull-to-refresh indicator. It shows a spinner while the state reports refreshing and
 * otherwise a down arrow that grows with the pull, crossfading between the two. The arrow's scale
 * comes from the pull position over the threshold. The arrow is a rectangle stem with a triangular
 * head drawn into one Path that is reused across draws.
 */
package com.ixnebex.lanbeza.pullrefresh

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.drawscope.DrawScope

@Composable
fun DragRefreshIndicator(
    state: PullRefreshState,
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    flipped:Boolean = false,
) {
    // Crossfade keys on the refreshing flag, so flipping it swaps spinner and arrow over 100 ms
    // instead of cutting between them.
    Crossfade(
        targetState = state.refreshing,
        modifier = modifier,
        animationSpec = tween(durationMillis = 100),
        label = "Refresh"
    ) { showRefreshing ->
        val sizeModifier = Modifier.size((ArcRadius + StrokeWidth) * 2)
        if (showRefreshing) {
            CircularLoadingIndicator(
                modifier = sizeModifier,
                color = color,
                strokeWidth = StrokeWidth * (2 / 3f)
            )
        } else {
            // The ratio is eased before clamping: at position 40 and threshold 80 the ratio is 0.5
            // and the eased scale is above 0.5. At position 120 the arrow stays at full size,
            // since the result is clamped to 1.
            val progress = LinearOutSlowInEasing.transform(state.position / state.threshold).coerceIn(0f, 1f)
            ArrowIcon(color, sizeModifier.scale(progress), flipped)
        }
    }
}

@Composable
private fun ArrowIcon(
    color: Color,
    modifier: Modifier = Modifier,
    flipped:Boolean = false
) {
    // The remembered Path is rebuilt on every draw rather than allocated per frame.
    val triangle = remember {
        Path().apply { fillType = PathFillType.EvenOdd }
    }
    Canvas(
        modifier.rotate(if (flipped) 180f else 0f)){
        // For a 48x48 canvas the stem is 12 wide and 32 tall from x 18, and the head is 32 wide
        // and 16 tall from x 8.
        val arrowWidth = this.size.width / 4f
        val arrowHeight = this.size.height * (2 / 3f)
        val tipWidth = this.size.width * (2 / 3f)
        val tipHeight = this.size.height - arrowHeight
        val arrowHorizontalCenter = this.size.width / 2f
        val arrowLeft = arrowHorizontalCenter - arrowWidth / 2f
        val tipLeft = arrowHorizontalCenter - tipWidth / 2f
        val arrowColor = color
        // Draw the stem, then the arrowhead below it
        drawRect(
            color = arrowColor,
            topLeft = Offset(arrowLeft, 0f),
            size = Size(arrowWidth, arrowHeight)
        )
        drawTriangle(
            triangle,
            Offset(tipLeft, arrowHeight),
            Size(tipWidth, tipHeight),
            arrowColor
        )
    }

}

private fun DrawScope.drawTriangle(
    triangle: Path,
    topLeft: Offset,
    size: Size,
    color: Color,
    alpha: Float = 1f
) {
    // Reset clears the previous frame's triangle so shapes don't pile up in the shared Path.
    triangle.reset()
    triangle.moveTo(0f, 0f)
    triangle.lineTo(size.width, 0f)
    triangle.lineTo(size.width / 2, size.height)
    triangle.close()
    // The shape is built at the origin and then shifted, so topLeft sets its position.
    triangle.translate(topLeft)
    drawPath(triangle, color, alpha)
}
