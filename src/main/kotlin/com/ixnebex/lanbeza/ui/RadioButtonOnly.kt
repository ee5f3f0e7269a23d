package com.ixnebex.lanbeza.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

/**
 * Radio circle without a label or click handling; the enclosing row handles the tap. Selected
 * draws an orange ring with a filled centre, unselected a grey ring.
 */
@Composable
fun RadioButtonOnly(
    selected: Boolean,
    isDarkTheme: Boolean,
    size: Dp
) {
    val ringColor = when {
        selected -> Color(0xFFFF8C00)
        isDarkTheme -> Color(0xFF868686)
        else -> Color(0xFFAEAEAE)
    }
    Canvas(modifier = Modifier.size(size)) {
        val stroke = this.size.minDimension / 10f
        drawCircle(
            color = ringColor,
            radius = (this.size.minDimension - stroke) / 2f,
            style = Stroke(width = stroke)
        )
        if (selected) {
            drawCircle(color = ringColor, radius = this.size.minDimension / 4f)
        }
    }
}
