/*
 * Factory functions that build a new gradient Brush on each call for support-centre backgrounds,
 * borders and buttons, mostly in paired light and dark variants. An infinite end offset is
 * resolved by Compose to the size being drawn. A vertical end of (0, infinity) therefore runs top
 * to bottom, and Offset.Infinite runs diagonally to the bottom-right corner.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object SupportCentreBrushes {
    fun supportCentreNormal() =
        Brush.linearGradient(
            colorStops =
                arrayOf(
                    0.0f to Color(0xFFF7F7F7),
                    1.0f to Color.White,
                ),
            start = Offset(0f, 0f),
            end = Offset(0f, Float.POSITIVE_INFINITY),
        )

    fun supportCentreNormalDark() =
        Brush.linearGradient(
            colorStops =
                arrayOf(
                    0.0f to Color(0xFF39302B),
                    1.0f to Color(0xFF726055),
                ),
            start = Offset(0f, 0f),
            end = Offset(0f, Float.POSITIVE_INFINITY),
        )

    /**
     * Symmetric stops make both diagonal corners the darker grey, with the lighter colour in the
     * middle; the dark variant below follows the same pattern.
     */
    fun supportCentreNormalBorder() =
        Brush.linearGradient(
            colorStops =
                arrayOf(
                    0.0f to Color(0xFFCAC8C8),
                    0.5f to Color(0xFFF9F9F9),
                    1.0f to Color(0xFFCAC8C8),
                ),
            start = Offset.Zero,
            end = Offset.Infinite,
        )

    fun supportCentreNormalDarkBorder() =
        Brush.linearGradient(
            colorStops =
                arrayOf(
                    0.0f to Color(0xFFAE9385),
                    0.5f to Color(0xFF483D37),
                    1.0f to Color(0xFFAE9385),
                ),
            start = Offset.Zero,
            end = Offset.Infinite,
        )

    /**
     * The last stop is at 0.5, so the colour fades in over the top half and the lower half stays
     * at that colour. The dark variant fades across the full height instead.
     */
    fun supportCentreTicketBorder() =
        Brush.linearGradient(
            colorStops =
                arrayOf(
                    0.0f to Color.Transparent,
                    0.5f to Color(0xFFDDDDDD),
                ),
            start = Offset(0f, 0f),
            end = Offset(0f, Float.POSITIVE_INFINITY),
        )

    fun supportCentreTicketDarkBorder() =
        Brush.linearGradient(
            colorStops =
                arrayOf(
                    0.0f to Color.Transparent,
                    1.0f to Color(0xFF5C4F48),
                ),
            start = Offset(0f, 0f),
            end = Offset(0f, Float.POSITIVE_INFINITY),
        )

    fun supportCentreButton() =
        Brush.linearGradient(
            colorStops =
                arrayOf(
                    0.0f to Color(0xFFFFAE00),
                    1.0f to Color(0xFFFF8C00),
                ),
            start = Offset.Zero,
            end = Offset.Infinite,
        )

    /**
     * Both stops share one colour, so this draws as a solid fill. With no offsets given, start and
     * end fall back to their defaults; the light variant below does the same.
     */
    fun supportCentreButtonDark() =
        Brush.linearGradient(
            colorStops =
                arrayOf(
                    0.0f to Color(0xFF72645C),
                    1.0f to Color(0xFF72645C),
                ),
        )

    fun supportCentreButtonLight() =
        Brush.linearGradient(
            colorStops =
                arrayOf(
                    0.0f to Color(0xFFEBEBEB),
                    1.0f to Color(0xFFEBEBEB),
                ),
        )
}
