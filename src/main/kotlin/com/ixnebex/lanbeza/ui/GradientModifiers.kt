package com.ixnebex.lanbeza.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Gradient running at [angle] degrees over a box of [size], measured like the other angled
 * gradients here: 0 points right and angles turn clockwise on screen (90 points down).
 * [relativeSize] shortens the run: 0.4 puts the last stop at 40% of the way.
 */
private fun angledBrush(
    colors: List<Pair<Float, Color>>,
    angle: Float,
    size: Size,
    relativeSize: Float
): Brush {
    val radians = angle * PI / 180.0
    val dirX = cos(radians).toFloat()
    val dirY = sin(radians).toFloat()
    // Length of the gradient line through the centre that reaches both far corners.
    val length = abs(size.width * dirX) + abs(size.height * dirY)
    val start = Offset(size.width / 2f - dirX * length / 2f, size.height / 2f - dirY * length / 2f)
    val end = Offset(start.x + dirX * length * relativeSize, start.y + dirY * length * relativeSize)
    return Brush.linearGradient(colorStops = colors.toTypedArray(), start = start, end = end)
}

/**
 * Fills the rounded box behind the content with an angled gradient.
 */
fun Modifier.angledGradient(
    colors: List<Pair<Float, Color>>,
    angle: Float,
    relativeSize: Float = 1f,
    cornerRadius: Dp = 0.dp
): Modifier = drawBehind {
    drawRoundRect(
        brush = angledBrush(colors, angle, size, relativeSize),
        cornerRadius = CornerRadius(cornerRadius.toPx())
    )
}

/**
 * Draws a rounded border of [borderWidth] dp painted with an angled gradient.
 */
fun Modifier.gradientBorder(
    colors: List<Pair<Float, Color>>,
    angle: Float,
    borderWidth: Float,
    cornerRadius: Dp
): Modifier = drawBehind {
    val strokePx = borderWidth.dp.toPx()
    // The stroke is centred on the path, so the path is inset by half the width.
    val inset = strokePx / 2f
    drawRoundRect(
        brush = angledBrush(colors, angle, size, 1f),
        topLeft = Offset(inset, inset),
        size = Size(size.width - strokePx, size.height - strokePx),
        cornerRadius = CornerRadius((cornerRadius.toPx() - inset).coerceAtLeast(0f)),
        style = Stroke(width = strokePx)
    )
}
