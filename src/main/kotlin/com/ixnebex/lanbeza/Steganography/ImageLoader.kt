/*
 * Turns a file path or byte array into a BufferedImage by running ImageIO on the IO dispatcher, or
 * builds a blank ARGB image.
 */
package com.ixnebex.lanbeza.Steganography

import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import javax.imageio.ImageIO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageLoader {

    suspend fun loadFromPath(path: String): BufferedImage? {
        try {
            val file = File(path)
            // Missing paths and directories return null before any read is attempted.
            if (!file.exists() || file.isDirectory) return null
            return withContext(Dispatchers.IO) {
                ImageIO.read(file)
            }
        } catch (e: Exception) {
            // ImageIO.read also returns null when no reader recognises the data, so both cases
            // reach the caller as null.
            return null
        }
    }

    suspend fun loadFromBytes(bytes: ByteArray): BufferedImage? {
        try {
            return withContext(Dispatchers.IO) {
                ImageIO.read(ByteArrayInputStream(bytes))
            }
        } catch (e: Exception) {
            return null
        }
    }

    fun createEmpty(width: Int, height: Int): BufferedImage {
        return BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
    }
}
