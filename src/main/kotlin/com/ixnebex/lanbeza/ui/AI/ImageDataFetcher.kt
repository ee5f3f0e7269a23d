/*
 * Pairs one image uuid with the view model, so fetch returns its bytes from downloadAndCacheImage,
 * or null.
 */
package com.ixnebex.lanbeza.ui.AI

import com.ixnebex.lanbeza.ViewModels.AIViewModel

// 自定义Fetcher，用于下载并缓存图片
private class ImageDataFetcher(
    private val aiViewModel: AIViewModel,
    private val imageUuid: String
) {
    suspend fun fetch(): ByteArray? {
        return aiViewModel.downloadAndCacheImage(imageUuid)
    }
}
