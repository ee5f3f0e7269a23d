package com.ixnebex.lanbeza.ui.AI

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

// ── 动态网点装饰层：短波长点阵，周期性移动渐变点位 ──
@Composable
private fun HalftoneLoadingPlaceholder(
    modifier: Modifier = Modifier
) {
    val infinite = rememberInfiniteTransition(label = "halftone")
    val angle by infinite.animateFloat(
        initialValue = 0f,
        targetValue = (2 * Math.PI).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(10000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "halftone_angle"
    )
    Canvas(modifier = modifier.fillMaxSize()) {
        val dotSpacing = size.width / 36f
        val dotMinSize = dotSpacing * 0.09f
        val dotMaxSize = dotSpacing * 0.40f
        val spread = size.width * 0.6f
        drawRect(Color(0xFF5E5E5E))
        // The dot-grid centre circles an ellipse with radii of 30% of width and height, once every
        // 10 s.
        val cx = size.width * 0.5f + size.width * 0.3f * cos(angle)
        val cy = size.height * 0.5f + size.height * 0.3f * sin(angle)
        // The +2 and inclusive loops overshoot the edges; width 360 gives spacing 10, columns
        // 0..38, reaching x=380.
        val colCount = (size.width / dotSpacing).toInt() + 2
        val rowCount = (size.height / dotSpacing).toInt() + 2
        for (row in 0..rowCount) {
            for (col in 0..colCount) {
                val dx = col * dotSpacing
                val dy = row * dotSpacing
                val d = sqrt((dx - cx) * (dx - cx) + (dy - cy) * (dy - cy))
                // Dot size falls linearly from max at the centre to min at 60% of width away and
                // beyond.
                val t = (1f - (d / spread)).coerceIn(0f, 1f)
                val r = dotMinSize + t * (dotMaxSize - dotMinSize)
                drawCircle(Color.White, r, Offset(dx, dy))
            }
        }
    }
}
