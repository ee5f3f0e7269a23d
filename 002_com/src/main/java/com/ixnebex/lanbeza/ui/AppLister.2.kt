package com.ixnebex.lanbeza.ui

import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter

import io.github.aakira.napier.Napier

import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image

/**
 * Decodes encoded image bytes into a Compose painter by copying the pixels into a bitmap. Any
 * decode or read failure is logged and yields null instead of throwing.
 */
fun ByteArray.toPainter(): Painter? {
    return try {
        val skiaImage = Image.makeFromEncoded(this)
        val bitmap = Bitmap()
        bitmap.allocPixels(skiaImage.imageInfo)
        skiaImage.readPixels(bitmap)
        val imageBitmap = bitmap.asComposeImageBitmap()
        BitmapPainter(imageBitmap)
    } catch (e: Exception) {
        // Log the error and return null
        Napier.i("Image conversion error: ${e.message}")
        null
    }
}
