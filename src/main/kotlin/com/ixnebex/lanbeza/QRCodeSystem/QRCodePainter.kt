/*
 * Draws a boolean module matrix as a square QR image: a background square filling the shorter
 * canvas side, then one foreground square for each true cell.
 */
package com.ixnebex.lanbeza.QRCodeSystem

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

internal class QRCodePainter(

    private val qrMatrix: Array<BooleanArray>,
    private val colorForeground: Color,
    private val colorBackground: Color
) : Painter() {

    private val matrixSize = qrMatrix.size

    /**
     * One unit per row, so unconstrained layouts size the image to the matrix.
     */
    override val intrinsicSize: Size
        get() = Size(matrixSize.toFloat(), matrixSize.toFloat())

    override fun DrawScope.onDraw() {
        // Using the shorter side keeps modules square; drawing starts top-left, so extra length on
        // the longer side stays unpainted.
        val canvasSize = size.minDimension
        // E.g. a 230 px canvas and 23 rows give 10 px modules; this row-based size is also used
        // for x.
        val moduleSize = canvasSize / matrixSize

        drawRect(
            color = colorBackground,
            topLeft = Offset.Zero,
            size = Size(canvasSize, canvasSize)
        )

        qrMatrix.forEachIndexed { y, row ->
            row.forEachIndexed { x, isBlack ->
                if (isBlack) {
                    drawRect(

                        color = colorForeground,
                        topLeft = Offset(x * moduleSize, y * moduleSize),
                        size = Size(moduleSize, moduleSize)
                    )
                }
            }
        }
    }
}
