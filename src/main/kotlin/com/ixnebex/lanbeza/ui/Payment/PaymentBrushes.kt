/*
 * Shared brushes for the background and border of payment options. Each is a two-stop vertical
 * gradient, so any of them can be passed where a Brush is expected. Several use the same color at
 * both stops, which paints as a flat fill.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object PaymentBrushes {
    val normalWhiteBackground: Brush = Brush.verticalGradient(
        colorStops = arrayOf(
            0f to Color.White,
            1f to Color.White
        )
    )

    val normalDarkBackground: Brush = Brush.verticalGradient(
        colorStops = arrayOf(
            0f to Color(0xFF3F342E),
            1f to Color(0xFF3F342E)
        )
    )

    /**
     * Uses the same two stops as selectedBorder at 10% alpha, so a selected option gets a faint
     * tint that matches its border.
     */
    val selectedBackground: Brush = Brush.verticalGradient(
        colorStops = arrayOf(
            0f to Color(0xFFFFAE00).copy(alpha = 0.1f),
            1f to Color(0xFFFF6F00).copy(alpha = 0.1f)
        )
    )

    val selectedBorder: Brush = Brush.verticalGradient(
        colorStops = arrayOf(
            0f to Color(0xFFFFAE00),
            1f to Color(0xFFFF6F00)
        )
    )

    val optionDarkBorder: Brush = Brush.verticalGradient(
        colorStops = arrayOf(
            0f to Color(0xFF483D37),
            1f to Color(0xFF483D37)
        )
    )

    val optionLightBorder: Brush = Brush.verticalGradient(
        colorStops = arrayOf(
            0f to Color(0xFFE6E6E6),
            1f to Color(0xFFE6E6E6)
        )
    )
}
