/*
 * Loads an image from a URL on the IO dispatcher as an ImageBitmap, and reads a pixel width from a
 * CSS style string.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import javax.imageio.ImageIO

/**
 * 从 URL 加载图片并转换为 ImageBitmap
 */
suspend fun loadImageFromUrl(url: String): ImageBitmap? {
    return withContext(Dispatchers.IO) {
        try {
            // An image format ImageIO cannot read, or any exception, gives null.
            val bufferedImage = URL(url).openStream().use { inputStream -> ImageIO.read(inputStream) }
            bufferedImage?.toComposeImageBitmap()
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * 从 style 属性中提取 width 值
 */
fun extractWidthFromStyle(style: String?): Int? {
    if (style == null) return null
    // Only px widths match: "width: 320px" gives 320, and "width: 50%" gives null.
    val widthPattern = Regex("""width:\s*(\d+)px""")
    val matchResult = widthPattern.find(style)
    return matchResult?.groupValues?.get(1)?.toIntOrNull()
}
