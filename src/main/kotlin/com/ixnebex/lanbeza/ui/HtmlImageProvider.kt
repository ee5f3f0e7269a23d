/*
 * Supplies decoded images for HTML content, exposing loaded bitmaps as observable state keyed by
 * string.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.StateFlow

/**
 * 图片提供者接口
 */
interface HtmlImageProvider {
    val imageBitmaps: StateFlow<Map<String, ImageBitmap>>
    suspend fun loadImage(imageUrl: String): ImageBitmap?
}
