package com.ixnebex.lanbeza.ui

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import java.io.ByteArrayInputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Decodes the bytes on the IO dispatcher; returns null if they are not a readable image.
suspend fun loadImageBitmapFromByteArray(imageData: ByteArray): ImageBitmap? {
    return try {
        withContext(Dispatchers.IO) {
            val inputStream = ByteArrayInputStream(imageData)
            // ImageIO.read returns null instead of throwing when no installed reader recognises
            // the format.
            val bufferedImage = ImageIO.read(inputStream)
            bufferedImage?.toComposeImageBitmap()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Corrupt data that a reader does recognise throws instead, and also ends up as null.
        null
    }
}
