/*
 * Appends one uuid-to-bitmap pair to the end of the selected-images state.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

/**
 * 添加图片到已选图片列表末尾
 */
internal fun addSelectedImage(
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>,
    uuid: String,
    bitmap: ImageBitmap
) {
    val current = selectedImages.value
    // A new list is built and assigned, so the state receives a changed value.
    val newList = current + (uuid to bitmap)
    selectedImages.value = newList
}
