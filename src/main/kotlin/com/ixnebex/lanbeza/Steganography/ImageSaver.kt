package com.ixnebex.lanbeza.Steganography

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageSaver {

    /**
     * Writes image to path in the given format; false when no writer takes it or writing fails.
     */
    suspend fun saveImage(image: BufferedImage, path: String, format: ImageFormat): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                val file = File(path)
                file.parentFile?.mkdirs()
                // BMP and JPEG writers take no alpha channel; colour values are copied unchanged.
                val output = if (format != ImageFormat.PNG && format != ImageFormat.WEBP && image.colorModel.hasAlpha()) {
                    withoutAlpha(image)
                } else {
                    image
                }
                ImageIO.write(output, format.extension, file)
            }
        } catch (e: Exception) {
            false
        }
    }

    private fun withoutAlpha(image: BufferedImage): BufferedImage {
        val rgb = BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB)
        rgb.setRGB(0, 0, image.width, image.height, image.getRGB(0, 0, image.width, image.height, null, 0, image.width), 0, image.width)
        return rgb
    }
}
