/*
 * Shared orange palette: one solid color and several gradient brushes, created once at top level
 * and reused by any composable drawing with them.
 */
package com.ixnebex.lanbeza.ui.theme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

val Orange = Color(0xFFFF9900)

/**
 * The end is fixed at 50 pixels down; past it, default clamping repeats the last color.
 */
val gradientBrush3 = Brush.linearGradient(
    colors = listOf(Color(0xFFFFC700), Color(0xFFFF9900)),
    start = Offset(0f, 0f),
    end = Offset(0f, 50f)
)

val orangeGradientBrush = Brush.verticalGradient(
    colorStops = arrayOf(
        0.0f to Color(0xFFFFD580),
        0.36f to Color(0xFFFF9000),
        0.85f to Color(0xFFFF6F00)
    )
)
/**
 * An infinite end y resolves to the drawing height, so this gradient spans the full vertical
 * extent.
 */
val drawerGradientBrush = Brush.linearGradient(
    colorStops = arrayOf(
        0.0f to Color(0xFFFF6F00),
        1.0f to Color(0xFFFFAE00)
    ),
    start = Offset(0f, 0f),
    end = Offset(0f, Float.POSITIVE_INFINITY)
)

/**
 * Offset.Infinite resolves to the bottom-right corner, giving a diagonal gradient.
 */
val myAccountPageGradientBrush = Brush.linearGradient(
    colorStops = arrayOf(
        0.0f to Color(0xFFFF6F00),
        1.0f to Color(0xFFFFAE00)
    ),
    start = Offset.Zero,
    end = Offset.Infinite
)
val gradient = Brush.horizontalGradient(
    colors = listOf(
        Color(0xFFFF6F00),
        Color(0xFFFF8C00)
    ),
)
val hoverGradient = Brush.horizontalGradient(
    colors = listOf(
        Color(0xFFF55701),
        Color(0xFFFF6F00)
    ),
)
