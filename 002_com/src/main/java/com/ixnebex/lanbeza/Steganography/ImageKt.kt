@file:JvmName("ImageKt")

package com.ixnebex.lanbeza.Steganography

import java.awt.Graphics2D
import java.awt.image.BufferedImage

actual fun BufferedImage.getWidth(): Int = this.width

actual fun BufferedImage.getHeight(): Int = this.height

actual fun BufferedImage.getRGB(x: Int, y: Int): Int = this.getRGB(x, y)

actual fun BufferedImage.setRGB(x: Int, y: Int, rgb: Int) = this.setRGB(x, y, rgb)

actual fun BufferedImage.copy(): BufferedImage {
    // Using the source's type keeps the same pixel layout, so the drawn pixels match.
    val copy = BufferedImage(this.width, this.height, this.type)
    val g2d: Graphics2D = copy.createGraphics()
    g2d.drawImage(this, 0, 0, null)
    // Disposing frees the graphics context; the copy keeps what was drawn.
    g2d.dispose()
    return copy
}
