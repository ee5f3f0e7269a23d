package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

/**
 * Stores a selected image in the state, using UUID as key.
 * Does NOT store raw image data here - only the bitmap for preview rendering.
 * Raw data is stored via AIViewModel.storeTemporaryImageData().
 */
internal fun storeSelectedImage(
    uuid: String,
    bitmap: ImageBitmap,
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>
) {
    // Store ONLY bitmap for UI preview display
    selectedImages.value = selectedImages.value + (uuid to bitmap)
}
