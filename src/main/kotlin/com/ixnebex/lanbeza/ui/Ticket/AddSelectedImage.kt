/*
 * Appends one uuid-to-bitmap pair by assigning a new list, so Compose state observers see the
 * change.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

/**
 * Add image to selectedImages
 */
internal suspend fun addSelectedImage(
    uuid: String,
    bitmap: ImageBitmap,
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>
) {
    selectedImages.value = selectedImages.value + (uuid to bitmap)
}
