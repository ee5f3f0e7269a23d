/*
 * Saves one image id paired with its URL as a cache row, logging instead of rethrowing if the
 * insert fails.
 */
package com.ixnebex.lanbeza.Database.Cache

import io.github.aakira.napier.Napier

suspend fun AnnouncementCacheManager.cacheImageUrlBlock(imageId: String, url: String) {
    try {
        val cachedImageUrl = CachedImageUrl(
            imageId,
            url
            )
        cachedImageUrlDao.insertCachedImageUrl(cachedImageUrl)
        Napier.i("[ANNOUNCEMENT] Cached URL for $imageId")
    } catch (e: Exception) {
        Napier.e("[ANNOUNCEMENT] Error caching image URL: ${e.message}")
    }
}
