/*
 * Draws an orange selection circle sized to the draw area, with the fill style chosen by
 * selection.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal class DrawSelectionCircle(
    private val isSelected: Boolean
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        // Filled circle when selected, outlined ring otherwise
        val style: DrawStyle = if (isSelected) {
            Fill
        } else {
            // Converted with the scope's density so the ring keeps a 2 dp width on any screen.
            Stroke(width = with(drawScope) { 2.dp.toPx() })
        }
        drawScope.drawCircle(
            color = Color(0xFFFF6F00),
            radius = drawScope.size.minDimension / 2,
            style = style
        )
    }
}
