/*
 * Renders one image preview row in a lazy list. It looks up the uuid and bitmap pair at the given
 * index and hands the bitmap, theme flag, scale and callbacks to ImagePreviewItem. The remove
 * callback is bound to that row's uuid.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap

class ImagePreviewItemContent(
    private val items: List<Pair<String, ImageBitmap>>,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val onRemoveImage: (String) -> Unit,
    private val onImageFullScreen: (ImageBitmap) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items, or the list lookup throws.
        val (uuid, imageBmp) = items[index]
        // Keyed on the callback and the uuid, so recompositions reuse one remove lambda until
        // either of them changes.
        val onRemove = remember(onRemoveImage, uuid) {
            {
                onRemoveImage(uuid)
            }
        }
        ImagePreviewItem(
            imageBmp = imageBmp,
            isDarkTheme = isDarkTheme,
            scale = scale,
            onRemove = onRemove,
            onImageFullScreen = onImageFullScreen
        )
    }
}
