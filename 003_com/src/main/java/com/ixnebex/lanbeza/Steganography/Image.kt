/*
 * Wraps a BufferedImage behind a platform-neutral image type. Pixel reads and writes go through
 * the getRGB and setRGB helpers after a bounds check, while loading and saving are handed to
 * ImageLoader and ImageSaver. Width and height are fixed when the object is built: the factories
 * take them from the loaded image, and copy passes them through unchanged.
 */
package com.ixnebex.lanbeza.Steganography

import java.awt.image.BufferedImage

actual class Image private constructor(
    private val platformImage: BufferedImage,
    actual val width: Int,
    actual val height: Int
){
    
    actual fun get(x: Int, y: Int): Pixel {
        // Both axes are checked before the backing image is touched, so any out-of-range
        // coordinate fails here with IllegalArgumentException, and the message names the image
        // size.
        require(x in 0 until width && y in 0 until height) {
            "Coordinates ($x, $y) out of bounds for image ${width}x${height}"
        }
        
        val rgba = getRGB(platformImage, x, y)

        return Pixel(rgba)
    }
    
    actual fun set(x: Int, y: Int, pixel: Pixel) {
        require(x in 0 until width && y in 0 until height) {
            "Coordinates ($x, $y) out of bounds for image ${width}x${height}"
        }
        val rgba = pixel.colorCode
        setRGB(platformImage, x, y, rgba)
    }
    
    actual suspend fun export(imagePath: String, format: ImageFormat): Boolean {
        return ImageSaver.saveImage(platformImage, imagePath, format)
    }
    
    actual fun copy(): Image {
        return Image(platformImage.copy(), width, height)
    }
    
    actual companion object {
        actual suspend fun fromPath(imgPath: String): Image? {
            // A null result from the loader becomes null, and no Image is built.
            return ImageLoader.loadFromPath(imgPath)?.let { platformImage ->
                Image(platformImage, getWidth(platformImage), getHeight(platformImage))
            }
        }
        
        actual suspend fun fromBytes(bytes: ByteArray): Image? {
            return ImageLoader.loadFromBytes(bytes)?.let { platformImage ->
                Image(platformImage, getWidth(platformImage), getHeight(platformImage))
            }
        }
    }
}
