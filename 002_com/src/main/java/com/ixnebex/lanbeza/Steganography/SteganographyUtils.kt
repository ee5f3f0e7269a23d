/*
 * Decodes the bytes that an argument-less LSB extracts from an image into a string.
 */
package com.ixnebex.lanbeza.Steganography

object SteganographyUtils {
    suspend fun extractText(stegoImage: Image): String {
        val steganographer = LSB()

        val messageBytes = steganographer.extract(stegoImage)

        return messageBytes.decodeToString()
    }
}
