/*
 * Compose shape: a rectangle whose top edge is a quadratic curve that bows inward by the radius,
 * returned as a generic outline.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class InnerRadiusShape(private val radius: Float) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(0f, 0f)
            // The control point is (width/2, radius), so with width 200 and radius 40 the curve's
            // lowest point is (100, 20), half the radius.
            quadraticTo(size.width / 2, radius, size.width, 0f)
            lineTo(size.width, size.height)
            lineTo(0f, size.height)
            close()
        }
        return Outline.Generic(path)
    }
}
