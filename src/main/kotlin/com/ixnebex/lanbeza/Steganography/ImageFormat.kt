/*
 * Lists the image formats, each with its file extension.
 */
package com.ixnebex.lanbeza.Steganography

enum class ImageFormat(val extension: String) {
    PNG("png"),
    JPEG("jpg"),
    BMP("bmp"),
    WEBP("webp")
}
