/*
 * Wraps a BufferedImage as the platform Image. It is built only through the companion loaders,
 * which return null when loading fails. Width and height are taken from the loaded image when it
 * is built. Pixels are read and written as Pixel values with bounds checks, saving is passed to
 * ImageSaver, and copy wraps a copied buffer with the same size.
 */
package com.ixnebex.lanbeza.Steganography

import java.awt.image.BufferedImage

actual class Image private constructor(
    private val platformImage: BufferedImage,
    actual val width: Int,
    actual val height: Int
) {
    actual companion object {
        actual suspend fun fromPath(imgPath: String): Image? {
            val image = ImageLoader.loadFromPath(imgPath) ?: return null
            return Image(image, image.width, image.height)
        }

        actual suspend fun fromBytes(bytes: ByteArray): Image? {
            val image = ImageLoader.loadFromBytes(bytes) ?: return null
            return Image(image, image.width, image.height)
        }
    }

    actual operator fun get(x: Int, y: Int): Pixel {
        // Coordinates outside the image throw IllegalArgumentException. For example, x equal to
        // width fails, because the valid range stops at width minus one.
        require(x in 0..<width && y in 0..<height) {
            "Coordinates ($x, $y) out of bounds for image ${width}x${height}"
        }
        // getRGB returns the pixel as one packed ARGB int, which is wrapped in a Pixel.
        return Pixel(platformImage.getRGB(x, y))
    }

    actual operator fun set(x: Int, y: Int, pixel: Pixel) {
        require(x in 0..<width && y in 0..<height) {
            "Coordinates ($x, $y) out of bounds for image ${width}x${height}"
        }
        // The pixel's packed colorCode is written back directly with setRGB.
        platformImage.setRGB(x, y, pixel.colorCode)
    }

    actual suspend fun export(imagePath: String, format: ImageFormat): Boolean =
        ImageSaver.saveImage(platformImage, imagePath, format)

    actual fun copy(): Image {
        val newPlatformImage = platformImage.copy()
        return Image(newPlatformImage, width, height)
    }
}
