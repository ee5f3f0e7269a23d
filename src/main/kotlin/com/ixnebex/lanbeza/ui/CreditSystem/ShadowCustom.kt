package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.skiaPaint
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jetbrains.skia.FilterBlurMode
import org.jetbrains.skia.MaskFilter

/**
 * Blurred rounded shadow drawn behind the content, moved by [offsetX]/[offsetY]. A zero
 * [shadowRadius] gives a sharp copy of the shape.
 */
fun Modifier.shadowCustom(
    color: Color = Color.Black,
    borderRadius: Dp = 0.dp,
    shadowRadius: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp
): Modifier = drawBehind {
    drawIntoCanvas { canvas ->
        val paint = Paint()
        val skiaPaint = paint.skiaPaint
        skiaPaint.color = color.toArgb()
        if (shadowRadius > 0.dp) {
            // Skia takes a blur sigma; half the radius gives about the same spread as a CSS blur.
            skiaPaint.maskFilter = MaskFilter.makeBlur(FilterBlurMode.NORMAL, shadowRadius.toPx() / 2f)
        }
        canvas.nativeCanvas.drawRRect(
            org.jetbrains.skia.RRect.makeLTRB(
                offsetX.toPx(),
                offsetY.toPx(),
                size.width + offsetX.toPx(),
                size.height + offsetY.toPx(),
                borderRadius.toPx()
            ),
            skiaPaint
        )
    }
}
