/*
 * Finds coloured marker pixels in encoded poster images and reports each marker's normalized
 * centre and width. It also converts between Compose bitmaps and PNG bytes, and answers layout
 * questions for the desktop window. Both detectors share one path: decode the bytes, visit every
 * pixel, grow a bounding box over the pixels inside an RGB range, then divide by the image size.
 * Decoding and scanning run on coroutine dispatchers rather than the caller's thread, while the
 * composables read the window or screen dimensions.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.platform.LocalWindowInfo
import io.github.aakira.napier.Napier
import java.awt.Toolkit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image

/**
 * Returns null when no pixel matches or when anything throws. The box spans every matching pixel
 * in the whole image, so stray pixels of the marker colour elsewhere widen it and shift the
 * centre.
 */
suspend fun detectQRPosition(imageBytes: ByteArray): DetectionResult? = withContext(Dispatchers.Default) {
    try {
        val bitmap = Bitmap.makeFromImage(Image.makeFromEncoded(imageBytes))

        // The bounds start at opposite extremes so that the first match sets all four of them.
        var minX = Int.MAX_VALUE
        var minY = Int.MAX_VALUE
        var maxX = Int.MIN_VALUE
        var maxY = Int.MIN_VALUE
        var found = false

        val width = bitmap.width
        val height = bitmap.height

        Napier.d("[QR Detection] Image size: ${width}x${height}")

        // 扫描图片找到 QR 码中心点标记颜色 (R 0..10, G 245..255, B 100..115)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // getColor yields a packed ARGB int. The shifts below extract red, green and blue
                // and ignore alpha.
                val color = bitmap.getColor(x, y)
                val pr = (color shr 16) and 0xFF
                val pg = (color shr 8) and 0xFF
                val pb = color and 0xFF

                // 检查是否接近目标颜色
                if (pr in 0..10 &&
                    pg in 245..255 &&
                    pb in 100..115) {
                    found = true
                    if (x < minX) minX = x
                    if (x > maxX) maxX = x
                    if (y < minY) minY = y
                    if (y > maxY) maxY = y
                }
            }
        }

        if (!found) {
            Napier.e("[QR Detection] No QR marker found!")
            null
        } else {
            // For example, on an image 1000 pixels wide, matches from x=400 to x=420 give centerX
            // 410, so position.x is 0.41 and size is 20/1000 = 0.02.
            val centerX = (minX + maxX) / 2f
            val centerY = (minY + maxY) / 2f
            // Only the horizontal extent is measured, so a marker one pixel wide yields width 0.
            val dotWidth = (maxX - minX).toFloat()

            Napier.d("[QR Detection] Found! Center: ($centerX, $centerY), Width: $dotWidth")

            // Both values are fractions of the image dimensions, so they stay valid on a scaled
            // copy of the same poster.
            DetectionResult(
                position = Offset(centerX / width, centerY / height),
                size = dotWidth / width
            )
        }
    } catch (e: Exception) {
        // A decode or read failure is logged and turned into a null result instead of propagating
        // to the caller.
        Napier.e("[QR Detection] Exception: ${e.message}")
        e.printStackTrace()
        null
    }
}

/**
 * Runs the same bounding-box scan as detectQRPosition and differs only in the colour range tested
 * and the log tag, so a change to one usually belongs in both.
 */
suspend fun detectReferralPosition(imageBytes: ByteArray): DetectionResult? = withContext(Dispatchers.Default) {
    try {
        val bitmap = Bitmap.makeFromImage(Image.makeFromEncoded(imageBytes))

        var minX = Int.MAX_VALUE
        var minY = Int.MAX_VALUE
        var maxX = Int.MIN_VALUE
        var maxY = Int.MIN_VALUE
        var found = false

        val width = bitmap.width
        val height = bitmap.height

        Napier.d("[Referral Detection] Image size: ${width}x${height}")

        // 扫描图片找到推荐码中心点标记颜色 (R 0..10, G 0..10, B 245..255)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val color = bitmap.getColor(x, y)
                val pr = (color shr 16) and 0xFF
                val pg = (color shr 8) and 0xFF
                val pb = color and 0xFF

                // 检查是否接近目标颜色
                if (pr in 0..10 &&
                    pg in 0..10 &&
                    pb in 245..255) {
                    found = true
                    if (x < minX) minX = x
                    if (x > maxX) maxX = x
                    if (y < minY) minY = y
                    if (y > maxY) maxY = y
                }
            }
        }

        if (!found) {
            Napier.e("[Referral Detection] No referral marker found!")
            null
        } else {
            val centerX = (minX + maxX) / 2f
            val centerY = (minY + maxY) / 2f
            val dotWidth = (maxX - minX).toFloat()

            Napier.d("[Referral Detection] Found! Center: ($centerX, $centerY), Width: $dotWidth")

            DetectionResult(
                position = Offset(centerX / width, centerY / height),
                size = dotWidth / width
            )
        }
    } catch (e: Exception) {
        Napier.e("[Referral Detection] Exception: ${e.message}")
        e.printStackTrace()
        null
    }
}

/**
 * Unlike byteArrayToImageBitmap, an encoding failure here throws IllegalStateException rather than
 * returning null.
 */
suspend fun imageBitmapToByteArray(imageBitmap: ImageBitmap): ByteArray = withContext(Dispatchers.IO) {
    val skiaBitmap = imageBitmap.asSkiaBitmap()
    val image = org.jetbrains.skia.Image.makeFromBitmap(skiaBitmap)
    val data = image.encodeToData(org.jetbrains.skia.EncodedImageFormat.PNG)
        ?: throw IllegalStateException("Failed to encode image to PNG")
    data.bytes
}

/**
 * Undecodable bytes yield null instead of an exception.
 */
suspend fun byteArrayToImageBitmap(byteArray: ByteArray): ImageBitmap? = withContext(Dispatchers.IO) {
    try {
        org.jetbrains.skia.Image.makeFromEncoded(byteArray).toComposeImageBitmap()
    } catch (e: Exception) {
        null
    }
}

/**
 * A window exactly as wide as it is tall counts as not landscape, so it returns false.
 */
@Composable
fun showTabletPoster(): Boolean {
    // Desktop: 根据窗口宽高判断是否显示 tablet 素材
    val windowInfo = LocalWindowInfo.current
    val size = windowInfo.containerSize
    // 宽度大于高度时显示 tablet 素材
    return size.width > size.height
}

@Composable
fun rememberOrientation(): Orientation {
    // Starts as Portrait, so the first composition reports Portrait until the effect below has
    // run.
    var orientation by remember { mutableStateOf(Orientation.Portrait) }

    // Keyed on Unit, this runs once when the call enters composition. It reads the whole screen
    // size, not the window, so later changes are not seen, and a square screen counts as Portrait.
    LaunchedEffect(Unit) {
        val screenSize = Toolkit.getDefaultToolkit().screenSize
        orientation = if (screenSize.width > screenSize.height) {
            Orientation.Landscape
        } else {
            Orientation.Portrait
        }
        Napier.d("[Orientation] Desktop initial: $orientation (${screenSize.width}x${screenSize.height})")
    }

    return orientation
}

/**
 * Always false here.
 */
@Composable
fun isDeviceRotating(): Boolean = false
