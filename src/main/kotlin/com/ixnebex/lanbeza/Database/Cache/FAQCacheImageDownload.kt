/*
 * Downloads one image through apiService and stores its bytes with cacheImageData; because the
 * launch sits inside coroutineScope, the caller resumes only after that child finishes, and any
 * exception is logged rather than thrown.
 */
package com.ixnebex.lanbeza.Database.Cache

import io.github.aakira.napier.Napier
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Cache image data in background for offline use
 */
internal suspend fun FAQCacheManager.cacheImageInBackground(imageUrl: String) = coroutineScope {
    launch {
        try {
            val imageData = apiService.downloadImage(imageUrl)
            // A null download caches nothing and logs nothing.
            if (imageData != null) {
                cacheImageData(imageUrl, imageData)
                Napier.i("[FAQ_CACHE] Cached image data for offline use: $imageUrl")
            }
        } catch (e: Exception) {
            Napier.e("[FAQ_CACHE] Error caching image data: ${e.message}")
        }
    }
}
