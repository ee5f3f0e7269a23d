/*
 * Turns the image bytes given at construction into an ImageBitmap, using the toImageBitmap
 * extension when invoked.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.graphics.ImageBitmap

import com.ixnebex.lanbeza.toImageBitmap

internal class ImageBitmapDecoder(private val imageBytes: ByteArray) {
    suspend operator fun invoke(): ImageBitmap = imageBytes.toImageBitmap()
}
