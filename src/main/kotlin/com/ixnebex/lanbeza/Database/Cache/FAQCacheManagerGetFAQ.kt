/*
 * Returns FAQ items cache-first: unexpired cached rows win unless a refresh is forced; otherwise
 * the network result is stored and returned. Empty network results or non-cancellation failures
 * fall back to the cache with expiry ignored. Image preloading, when requested, completes before
 * the list is returned.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.AllFAQ

import io.github.aakira.napier.Napier

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Fetch FAQ with cache-first strategy
 */
suspend fun FAQCacheManager.getFAQ(forceRefresh: Boolean = false, preloadImages: Boolean = true): List<AllFAQ> {


    return try {
        // 如果不是强制刷新，先尝试使用缓存
        if (!forceRefresh) {
            val cachedData = getCachedFAQ()
            // An empty result covers expired, unreadable or empty cache alike, so all three cases
            // go to the network.
            if (cachedData.isNotEmpty()) {
                Napier.i("[FAQ_CACHE] Using cached FAQ data (${cachedData.size} items)")

                // Preload images; coroutineScope waits for the preload to finish before returning
                if (preloadImages) {
                    coroutineScope {
                        launch { preloadFAQImages(cachedData) }
                    }
                }
                return cachedData
            }
        }

        Napier.i("[FAQ_CACHE] Fetching FAQ from network")
        // A null response is treated like an empty one and ends in the stale-cache fallback.
        val networkData = apiService.retrieveAllFAQ() ?: emptyList()

        if (networkData.isNotEmpty()) {
            cacheFAQData(networkData)
            Napier.i("[FAQ_CACHE] Cached ${networkData.size} FAQ items")

            if (preloadImages) {
                coroutineScope {
                    launch { preloadFAQImages(networkData) }
                }
            }
            return networkData
        } else {
            val fallbackData = getCachedFAQ(ignoreExpiry = true)
            Napier.w("[FAQ_CACHE] Network returned empty, using fallback cache (${fallbackData.size} items)")
            return fallbackData
        }

    } catch (e: Exception) {
        // Cancellation is rethrown so a cancelled caller is not answered with fallback data.
        if (e is CancellationException) throw e
        Napier.e("[FAQ_CACHE] Error fetching FAQ: ${e.message}")

        val fallbackData = getCachedFAQ(ignoreExpiry = true)
        Napier.i("[FAQ_CACHE] Using fallback cached data (${fallbackData.size} items)")
        return fallbackData
    }
}
