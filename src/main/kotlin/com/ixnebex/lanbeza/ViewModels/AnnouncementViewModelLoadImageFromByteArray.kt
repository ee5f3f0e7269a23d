/*
 * Turns raw image bytes into an ImageBitmap by wrapping them as a base64 JPEG data URL and passing
 * that to loadImageFromUrl.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.graphics.ImageBitmap
import com.ixnebex.lanbeza.ui.loadImageFromUrl
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

/**
 * Base64 from kotlin.io.encoding requires this opt-in.
 */
@OptIn(ExperimentalEncodingApi::class)
private suspend fun loadImageFromByteArray(imageData: ByteArray): ImageBitmap? {
    val base64String = Base64.encode(imageData)
    val dataUrl = "data:image/jpeg;base64,$base64String"

    // Use the same loadImageFromUrl function which handles data URLs
    return loadImageFromUrl(dataUrl)
}
