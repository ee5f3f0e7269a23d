/*
 * Caches the generator, the encoded matrix and the painter across recompositions. The code is
 * re-encoded only when data changes, and the painter is rebuilt only when the matrix or a color
 * changes. The JvmName gives this file's JVM class the name QRCodePainterKt.
 */
@file:JvmName("QRCodePainterKt")

package com.ixnebex.lanbeza.QRCodeSystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

@Composable
fun rememberQrCodePainter(
    data: String,
    colorForeground: Color = Color.Black,
    colorBackground: Color = Color.White
): Painter {
    val generator = remember { QRCodeGenerator() }

    val qrMatrix = remember(data) {
        generator.generate(data)
    }

    return remember(qrMatrix, colorForeground, colorBackground) {
        QRCodePainter(
            qrMatrix = qrMatrix,
            colorForeground = colorForeground,
            colorBackground = colorBackground
        )
    }
}
