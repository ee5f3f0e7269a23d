/*
 * Supplies gradient brushes for subscription cards: pressed, normal and dark-theme variants for
 * backgrounds and borders, plus an orange accent. Each call builds a new Brush.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object SubscriptionCardBrushes {

    /**
     * Both orange stops are at 10% alpha, so the pressed background is only a faint tint.
     */
    fun pressedBackground(): Brush = Brush.verticalGradient(
        0.0f to Color(0xFFFFA515).copy(alpha = 0.1f),
        1.0f to Color(0xFFFF8C00).copy(alpha = 0.1f)
    )

    /**
     * Both stops share one color, giving a flat fill in Brush form.
     */
    fun normalBackground(): Brush = Brush.verticalGradient(
        0.0f to Color.White,
        1.0f to Color.White
    )

    fun normalDarkBackground(): Brush = Brush.verticalGradient(
        0.0f to Color(0xFF3F342E),
        1.0f to Color(0xFF3F342E)
    )

    fun pressedBorder(): Brush = Brush.verticalGradient(
        0.0f to Color(0xFFFFAE00),
        1.0f to Color(0xFFFF8C00)
    )

    /**
     * The middle stop at 0.5 is lighter than the ends, giving a bright band across the default
     * diagonal.
     */
    fun normalBorder(): Brush = Brush.linearGradient(
        0.0f to Color(0xFFCEC9C9),
        0.5f to Color(0xFFEEEEEE),
        1.0f to Color(0xFFCEC9C9),
    )

    /**
     * Here the middle stop is darker than the ends.
     */
    fun normalDarkBorder(): Brush = Brush.linearGradient(
        0.0f to Color(0xFFAE9385),
        0.5f to Color(0xFF483D37),
        1.0f to Color(0xFFAE9385),
    )

    fun accentGradient(): Brush = Brush.horizontalGradient(
        0.0f to Color(0xFFFFAE00),
        1.0f to Color(0xFFFF6F00)
    )
}
