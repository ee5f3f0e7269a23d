/*
 * Wraps a BufferedImage with its width and height, offering bounds-checked single-pixel reads and
 * writes as Pixel values. The private constructor leaves the companion as the only way in:
 * fromPath and fromBytes load through ImageLoader and yield null when it does, createEmpty builds
 * a blank image, and copy wraps copy(platformImage) with the same dimensions.
 */
package com.ixnebex.lanbeza.Steganography

import java.awt.image.BufferedImage

class Image private constructor(
    private val platformImage: BufferedImage,
    val width: Int,
    val height: Int
) {

    /**
     * Valid x runs from 0 to width-1, so on a 100-wide image x = 100 fails require with
     * IllegalArgumentException.
     */
    fun get(x: Int, y: Int): Pixel {
        require(x in 0 until width && y in 0 until height) {
            "Coordinates ($x, $y) out of bounds for image ${width}x$height"
        }
        return Pixel(getRGB(platformImage, x, y))
    }

    fun set(x: Int, y: Int, pixel: Pixel) {
        require(x in 0 until width && y in 0 until height) {
            "Coordinates ($x, $y) out of bounds for image ${width}x$height"
        }
        setRGB(platformImage, x, y, pixel.colorCode)
    }

    suspend fun export(imagePath: String, format: ImageFormat = ImageFormat.PNG) = ImageSaver.saveImage(platformImage,imagePath, format)

    fun copy(): Image {
        val newPlatformImage = copy(platformImage)
        return Image(newPlatformImage, width, height)
    }

    companion object {
        suspend fun fromPath(imgPath: String): Image? {
            val platformImage = ImageLoader.loadFromPath(imgPath) ?: return null
            return Image(
                platformImage = platformImage,
                width = getWidth(platformImage),
                height = getHeight(platformImage)
            )
        }

        suspend fun fromBytes(bytes: ByteArray): Image? {
            val platformImage = ImageLoader.loadFromBytes(bytes) ?: return null
            return Image(
                platformImage = platformImage,
                width = getWidth(platformImage),
                height = getHeight(platformImage)
            )
        }

        /**
         * Stores the requested dimensions directly instead of reading them back from the created
         * image.
         */
        fun createEmpty(width: Int, height: Int): Image {
            val platformImage = ImageLoader.createEmpty(width, height)
            return Image(platformImage, width, height)
        }
    }
}
