/*
 * Decodes encoded image bytes into a Compose ImageBitmap through AWT ImageIO on the IO dispatcher.
 * It returns null when no ImageIO reader recognises the bytes, because ImageIO.read then yields
 * null.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ByteArray 转换为 ImageBitmap 的工具函数
suspend fun loadImageBitmapFromByteArray(imageData: ByteArray): ImageBitmap? {
    return try {
        withContext(Dispatchers.IO) {
            val inputStream = java.io.ByteArrayInputStream(imageData)
            val bufferedImage: java.awt.image.BufferedImage? = javax.imageio.ImageIO.read(inputStream)
            bufferedImage?.toComposeImageBitmap()
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still cancels; every other exception ends as
        // null.
        throw e
    } catch (e: Exception) {
        null
    }
}
