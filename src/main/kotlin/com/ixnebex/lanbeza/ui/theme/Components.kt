/*
 * Draws two looping loading indicators and two full-width buttons with Compose. Each indicator
 * makes an infinite transition, reads animated floats from it and draws on a square Canvas of the
 * given size, so each new frame value redraws it. The two buttons share height, corner shape and
 * the faded disabled look, and differ only in a gradient fill versus an orange border. No state is
 * shared between the composables.
 */
package com.ixnebex.lanbeza.ui.theme

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Spinning arc used while something loads. The arc grows and shrinks while it turns.
 */
@Composable
fun LoadingAnimation(
    size: Dp = 40.dp,
    color: Color = Color(0xFFFF6F00),
    strokeWidth: Dp = 3.dp
) {
    // The remembered transition survives recomposition, and both animations on it run for as long
    // as this composable stays in the composition.
    val transition = rememberInfiniteTransition(label = "LoadingAnimation")
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1000, easing = LinearEasing)),
        label = "rotation"
    )
    // The sweep runs from 30 to 270 degrees in 800 ms and back again, so one grow-and-shrink cycle
    // takes 1600 ms. Against the 1000 ms turn, the combined motion repeats only every 8000 ms.
    val sweep by transition.animateFloat(
        initialValue = 30f,
        targetValue = 270f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 800), RepeatMode.Reverse),
        label = "sweep"
    )
    Canvas(modifier = Modifier.size(size)) {
        // Inside the Canvas, this.size is the draw area in pixels, not the Dp parameter that the
        // name shadows.
        val strokePx = strokeWidth.toPx()
        // The track is a faint full circle under the moving arc.
        drawCircle(
            color = color.copy(alpha = 0.15f),
            radius = (this.size.minDimension - strokePx) / 2f,
            style = Stroke(width = strokePx)
        )
        // An angle of 0 points to three o'clock, so subtracting 90 starts the arc at twelve.
        // Insetting by half a stroke and shrinking by a whole stroke puts the arc on the same
        // circle as the track, e.g. a 40 px canvas with a 3 px stroke gives a radius of 18.5 and
        // an outer edge at 20.
        drawArc(
            color = color,
            startAngle = rotation - 90f,
            sweepAngle = sweep,
            useCenter = false,
            topLeft = Offset(strokePx / 2f, strokePx / 2f),
            size = androidx.compose.ui.geometry.Size(
                this.size.width - strokePx,
                this.size.height - strokePx
            ),
            style = Stroke(width = strokePx, cap = StrokeCap.Round)
        )
    }
}

/**
 * Eight dots on a ring, turning, each fainter than the one before it.
 */
@Composable
fun SpinningDotsAnimation(
    size: Dp = 36.dp,
    color: Color = Color(0xFFFF6F00),
    dotCount: Int = 8
) {
    val transition = rememberInfiniteTransition(label = "SpinningDots")
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1200, easing = LinearEasing)),
        label = "rotation"
    )
    Canvas(modifier = Modifier.size(size)) {
        // With a 36 px canvas, the dot radius is 3.6 and the ring radius is 14.4, so the outer
        // edges of the dots touch the bounds at 18.
        val dotRadius = this.size.minDimension / 10f
        val ringRadius = this.size.minDimension / 2f - dotRadius
        // The whole ring turns around the canvas centre, while each dot keeps a fixed angle within
        // it.
        rotate(rotation) {
            for (i in 0 until dotCount) {
                // The dots are evenly spaced, 45 degrees apart for eight, starting at three
                // o'clock and going clockwise because y grows downward.
                val angle = 2 * PI * i / dotCount
                // Alpha falls linearly from 1 for the first dot to 1 - 7/8 × 0.85 ≈ 0.26 for the
                // eighth.
                drawCircle(
                    color = color.copy(alpha = 1f - i / dotCount.toFloat() * 0.85f),
                    radius = dotRadius,
                    center = Offset(
                        center.x + ringRadius * cos(angle).toFloat(),
                        center.y + ringRadius * sin(angle).toFloat()
                    )
                )
            }
        }
    }
}

/**
 * Full-width orange button with white text. A disabled button is drawn faded and ignores taps.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // The caller's modifier goes first. Alpha comes before everything else, so the fade covers the
    // whole button. Clip comes before the background so the gradient gets rounded corners, and
    // before clickable so the press effect stays inside them.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .alpha(if (enabled) 1f else 0.5f)
            .clip(RoundedCornerShape(10.dp))
            .background(Brush.horizontalGradient(listOf(Color(0xFFFF6F00), Color(0xFFFF8C01))))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            style = TextStyle(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium)
        )
    }
}

/**
 * Full-width outlined button with orange text, for the second choice next to a PrimaryButton.
 */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // The border uses the same 10 dp shape as the clip, so the outline follows the rounded
    // corners. With no background set, whatever lies behind the button shows through.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .alpha(if (enabled) 1f else 0.5f)
            .clip(RoundedCornerShape(10.dp))
            .border(1.dp, Color(0xFFFF6F00), RoundedCornerShape(10.dp))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The text uses the same orange as the border and fades with it when the button is
        // disabled.
        Text(
            text = text,
            style = TextStyle(color = Color(0xFFFF6F00), fontSize = 16.sp, fontWeight = FontWeight.Medium)
        )
    }
}
