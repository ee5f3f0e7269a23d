/*
 * Downloads an image on the IO dispatcher and converts it to a Compose ImageBitmap, and reads a
 * pixel width out of an inline style string.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import java.net.URL
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadImageFromUrl(url: String): ImageBitmap {
    return withContext(Dispatchers.IO) {
        val bufferedImage = URL(url).openStream().use { inputStream -> ImageIO.read(inputStream) }
        // ImageIO.read returns null when no reader can decode the stream, so the !! turns an
        // undecodable response into a NullPointerException.
        bufferedImage!!.toComposeImageBitmap()
    }
}

fun extractWidthFromStyle(style: String?): Int? {
    if (style == null) return null
    // For example, "height: 10px; width: 320px" yields 320, while "width: 50%" has no match and
    // yields null.
    val widthRegex = "width:\\s*(\\d+)px".toRegex()
    val match = widthRegex.find(style)
    return match?.groupValues?.get(1)?.toIntOrNull()
}
