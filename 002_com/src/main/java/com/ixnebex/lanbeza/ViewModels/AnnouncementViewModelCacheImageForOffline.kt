/*
 * Downloads an announcement image and stores its bytes in the cache manager under its uuid for
 * offline display, logging errors instead of throwing them.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

/**
 * Download and cache actual image data for offline use
 */
private suspend fun AnnouncementViewModel.cacheImageForOffline(cachedUrl: String, uuid: String) {
    try {
        val imageData = apiService.downloadImage(cachedUrl)
        // A null download is skipped without any log entry.
        if (imageData != null) {
            announcementCacheManager.cacheImageData(uuid, imageData)
            Napier.i("[ANNOUNCEMENT] Cached image data for offline use: $uuid (${imageData.size} bytes)")
        }
    } catch (e: Exception) {
        Napier.e("[ANNOUNCEMENT] Error caching image data: ${e.message}")
    }
}
