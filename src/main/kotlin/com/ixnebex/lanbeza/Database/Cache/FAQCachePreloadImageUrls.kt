/*
 * Warms the image cache by calling getImageForUrl for each URL, three at a time: each chunk runs
 * concurrently via async, is awaited in full, then a 100 ms pause precedes the next chunk.
 * Per-image failures are counted and logged rather than thrown, and a final log line reports the
 * totals.
 */
package com.ixnebex.lanbeza.Database.Cache

import io.github.aakira.napier.Napier
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.datetime.Clock

/**
 * Preload image URLs in batches
 */
internal suspend fun FAQCacheManager.preloadImageUrls(imageUrls: List<String>) {
    try {
        coroutineScope {
            // Totals for the closing log; a null bitmap and a thrown exception both count as
            // failures.
            var successCount = 0
            var failureCount = 0
            
            // Process images in batches
            imageUrls.chunked(3).forEach { batch ->
                val deferredJobs = batch.map { imageUrl ->
                    async {
                        try {
                            // Timing brackets only the getImageForUrl call, so a start of 1000 and
                            // an end of 1250 logs 250ms.
                            val startTime = Clock.System.now().toEpochMilliseconds()
                            
                            val bitmap = getImageForUrl(imageUrl)
                            
                            val endTime = Clock.System.now().toEpochMilliseconds()
                            
                            if (bitmap != null) {
                                successCount++
                                val loadTime = endTime - startTime
                                Napier.i("[FAQ_CACHE] Preloaded image: $imageUrl (${loadTime}ms)")
                                // The Boolean result of each async is awaited but not otherwise
                                // used.
                                true
                            } else {
                                failureCount++
                                Napier.w("[FAQ_CACHE] Failed to preload image: $imageUrl")
                                false
                            }
                        } catch (e: Exception) {
                            failureCount++
                            Napier.e("[FAQ_CACHE] Exception preloading image $imageUrl: ${e.message}")
                            false
                        }
                    }
                }
                
                // Wait for batch completion before processing next batch
                deferredJobs.awaitAll()
                
                // Small delay between batches
                kotlinx.coroutines.delay(100)
            }
            
            Napier.i("[FAQ_CACHE] Image preload completed. Success: $successCount, Failures: $failureCount")
        }
    } catch (e: Exception) {
        // Catches exceptions escaping the scope, such as one from awaitAll or delay, so they end
        // up logged here rather than reaching the caller.
        Napier.e("[FAQ_CACHE] Error during image preloading: ${e.message}")
    }
}
