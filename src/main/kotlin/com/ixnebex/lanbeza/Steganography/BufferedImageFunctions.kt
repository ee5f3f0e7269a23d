/*
 * Top-level helpers that expose a BufferedImage's size, pixel access and copying as plain
 * functions. The JvmName annotation compiles them into a JVM class named ImageKt.
 */
@file:JvmName("ImageKt")

package com.ixnebex.lanbeza.Steganography

import java.awt.Graphics2D
import java.awt.image.BufferedImage

fun getWidth(image: BufferedImage): Int = image.width

fun getHeight(image: BufferedImage): Int = image.height

fun getRGB(image: BufferedImage, x: Int, y: Int): Int = image.getRGB(x, y)

fun setRGB(image: BufferedImage, x: Int, y: Int, rgb: Int) = image.setRGB(x, y, rgb)

fun copy(image: BufferedImage): BufferedImage {
    // The new image has the same width, height and type as the source. The source is drawn at the
    // origin, and the graphics context is disposed afterwards.
    val copy = BufferedImage(image.width, image.height, image.type)
    val g2d: Graphics2D = copy.createGraphics()
    g2d.drawImage(image, 0, 0, null)
    g2d.dispose()
    return copy
}
