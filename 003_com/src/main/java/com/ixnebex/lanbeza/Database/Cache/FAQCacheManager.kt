/*
 * Keeps a local copy of FAQ entries and downloaded images through FAQDao and refreshes it from
 * APIService when the copy is missing or stale. FAQ reads try the cache, then the network, then
 * the cache again with expiry ignored. Image reads try the cache, then a download that stores the
 * bytes and a timestamp per URL. Freshness compares stored epoch-millisecond timestamps with the
 * current clock: six hours for the FAQ list under one key, twenty-four hours per image URL.
 * Construction starts a forced refresh, and each suspend method catches its own exceptions, logs
 * them and returns an empty, null or default result.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.compose.ui.graphics.ImageBitmap

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.AllFAQ
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray

import io.github.aakira.napier.Napier

import kotlin.time.Clock
import kotlin.time.DurationUnit
import kotlin.time.Instant
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flowOn

/**
 * Each instance launches its own forced network refresh from init, so building several managers
 * causes several fetches.
 */
class FAQCacheManager(
    private val faqDao: FAQDao,
    private val apiService: APIService
) {

    // MARK: - Properties

    companion object {
        private const val CACHE_EXPIRY_HOURS = 6L
        private const val IMAGE_CACHE_EXPIRY_HOURS = 24L
        /**
         * Single key under which the FAQ list's timestamp is stored; the read, write, clear,
         * cleanup and stats paths all use it, so they see the same freshness entry.
         */
        private const val CACHE_KEY_FAQ = "all_faq"
    }

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the scope and any later
     * launches in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // MARK: - Initialization
    init {
        // Nothing awaits this launch, so it may run at the same time as a caller's own getFAQ.
        scope.launch {
            getFAQ(forceRefresh = true)
        }
    }

    // MARK: - FAQ Management

    /**
     * Fetches the FAQ data.
     * Logic: Cache -> Network -> Fallback
     */
    suspend fun getFAQ(forceRefresh: Boolean = false): List<AllFAQ> =
        withContext(Dispatchers.IO) {
            try {
                // If not forcing refresh, try returning valid cache first
                if (!forceRefresh) {
                    // An expired cache comes back empty here, so it falls through to the network
                    // just as a missing cache does.
                    val cachedData = getCachedFAQ(ignoreExpiry = false)
                    if (cachedData.isNotEmpty()) return@withContext cachedData
                }

                // Try network
                val networkData = apiService.retrieveAllFAQ() ?: emptyList()

                // An empty network result is not cached, so an older non-empty cache is never
                // overwritten with nothing.
                if (networkData.isNotEmpty()) {
                    // Cache fresh data
                    cacheFAQData(networkData)
                    return@withContext networkData
                } else {
                    // Network returned no data, fallback to cache
                    val fallbackData = getCachedFAQ(ignoreExpiry = true)
                    // Stale rows are preferred to nothing: if the list was saved 10 hours ago and
                    // the network returns empty, the check above gives an empty list (10 > 6
                    // hours), and this returns the 10-hour-old rows.
                    if (fallbackData.isEmpty()) {
                        // Even fallback is empty
                        Napier.w("Network returned empty, fallback cache also empty", tag = "[FAQ_CACHE]")
                    }
                    return@withContext fallbackData
                }

            } catch (e: Exception) {
                // This covers a network call that throws; cacheFAQData swallows its own errors, so
                // a failed write still returns the network data.
                Napier.e("Failed to fetch FAQ: ${e.message}", tag = "[FAQ_CACHE]")
                // On failure, fallback to cache
                getCachedFAQ(ignoreExpiry = true)
            }
        }

    /**
     * Returns a Flow of FAQs for observing changes in the UI
     */
    fun getFAQFlow(): kotlinx.coroutines.flow.Flow<List<AllFAQ>> {
        // The flow reads the DAO directly: it neither checks expiry nor triggers a network fetch.
        return faqDao.getAllFAQFlow().flowOn(Dispatchers.IO)
    }

    // MARK: - Image Management

    /**
     * Fetches an image, checking the cache first, then falling back to network.
     * Returns Compose's ImageBitmap directly.
     */
    suspend fun getImageForUrl(imageUrl: String): ImageBitmap? =
        withContext(Dispatchers.IO) {
            try {
                // Try cache first
                val cachedData = getCachedImageData(imageUrl)
                // Empty bytes count as a miss, and bytes that fail to decode also fall through to
                // a fresh download that overwrites them.
                if (cachedData != null && cachedData.isNotEmpty()) {
                    val image = loadImageFromByteArray(cachedData)
                    if (image != null) return@withContext image
                }

                // Download from network
                val imageData = apiService.downloadImage(imageUrl)

                if (imageData != null && imageData.isNotEmpty()) {
                    cacheImageData(imageUrl, imageData)
                    return@withContext loadImageFromByteArray(imageData)
                }

                // Reached when the download returned null or no bytes.
                null

            } catch (e: Exception) {
                Napier.e("Failed to load image: ${e.message}", tag = "[FAQ_CACHE]")
                null
            }
        }

    private suspend fun getCachedImageData(imageUrl: String): ByteArray? =
        withContext(Dispatchers.IO) {
            try {
                // The timestamp is checked first, so stale bytes are never returned even when the
                // row still exists.
                if (isImageCacheExpired(imageUrl)) return@withContext null
                faqDao.getCachedImageData(imageUrl)
            } catch (e: Exception) {
                Napier.e("Failed to get cached image: ${e.message}", tag = "[FAQ_CACHE]")
                null
            }
        }

    private suspend fun cacheImageData(imageUrl: String, imageData: ByteArray): Unit =
        withContext(Dispatchers.IO) {
            try {
                // The bytes are written before the timestamp; if the timestamp write throws, the
                // bytes stay without one and isImageCacheExpired treats them as expired.
                faqDao.insertImageData(imageUrl, imageData)
                faqDao.updateImageCacheTimestamp(
                    imageUrl,
                    kotlin.time.Clock.System.now().toEpochMilliseconds()
                )
            } catch (e: Exception) {
                Napier.e("Failed to cache image: ${e.message}", tag = "[FAQ_CACHE]")
            }
        }

    private suspend fun loadImageFromByteArray(imageData: ByteArray): ImageBitmap? {
        return try {
            loadImageBitmapFromByteArray(imageData)
        } catch (e: Exception) {
            Napier.e("Failed to decode image: ${e.message}", tag = "[FAQ_CACHE]")
            null
        }
    }

    private suspend fun isImageCacheExpired(imageUrl: String): Boolean =
        withContext(Dispatchers.IO) {
            try {
                // A URL with no stored timestamp counts as expired.
                val timestamp = faqDao.getImageCacheTimestamp(imageUrl) ?: return@withContext true
                val cacheTime = Instant.fromEpochMilliseconds(timestamp)
                val now = Clock.System.now()
                val expiry = now - cacheTime

                // Images expire after one day
                val oneDay = IMAGE_CACHE_EXPIRY_HOURS.toDuration(DurationUnit.HOURS)
                // The comparison is strict: an image saved 25 hours ago gives 25h > 24h and is
                // expired, while one saved exactly 24 hours ago is still fresh.
                expiry > oneDay
            } catch (e: Exception) {
                // Any failure reading the timestamp counts as expired, which forces a re-download.
                true
            }
        }

    // MARK: - Internal Logic

    internal suspend fun getCachedFAQ(ignoreExpiry: Boolean = false): List<AllFAQ> =
        withContext(Dispatchers.IO) {
            try {
                // With ignoreExpiry the timestamp is never read, so stored rows come back however
                // old they are.
                if (!ignoreExpiry && isCacheExpired(CACHE_KEY_FAQ)) {
                    emptyList() // Cache expired
                } else {
                    faqDao.getAllFAQ()
                }
            } catch (e: Exception) {
                Napier.e("Failed to get cached FAQ: ${e.message}", tag = "[FAQ_CACHE]")
                emptyList()
            }
        }

    internal suspend fun cacheFAQData(faqList: List<AllFAQ>): Unit =
        withContext(Dispatchers.IO) {
            try {
                faqDao.insertFAQTransaction(faqList)

                // This runs only if the insert did not throw, so the timestamp moves forward only
                // after the rows were written.
                faqDao.updateCacheTimestamp(
                    CACHE_KEY_FAQ,
                    kotlin.time.Clock.System.now().toEpochMilliseconds()
                )
            } catch (e: Exception) {
                Napier.e("Failed to cache FAQ: ${e.message}", tag = "[FAQ_CACHE]")
            }
        }

    internal suspend fun isCacheExpired(cacheKey: String): Boolean =
        withContext(Dispatchers.IO) {
            try {
                val timestamp = faqDao.getCacheTimestamp(cacheKey) ?: return@withContext true
                val cacheTime = Instant.fromEpochMilliseconds(timestamp)
                val now = Clock.System.now()
                val expiry = now - cacheTime

                // Example: a list saved 5 hours ago gives 5h > 6h, false, so it is fresh; one
                // saved 7 hours ago is expired. A stored time in the future gives a negative age
                // and counts as fresh.
                expiry > CACHE_EXPIRY_HOURS.toDuration(DurationUnit.HOURS)
            } catch (e: Exception) {
                true
            }
        }

    // MARK: - Cache Management

    suspend fun clearFAQCache(): Unit = withContext(Dispatchers.IO) {
        try {
            faqDao.clearAllFAQ()
            // The FAQ clear also empties the image cache.
            faqDao.clearAllImageCache()
            // With the timestamp gone, isCacheExpired returns true until cacheFAQData writes a new
            // one.
            faqDao.deleteCacheTimestamp(CACHE_KEY_FAQ)
        } catch (e: Exception) {
            Napier.e("Failed to clear cache: ${e.message}", tag = "[FAQ_CACHE]")
        }
    }

    suspend fun clearImageCache(): Unit = withContext(Dispatchers.IO) {
        try {
            faqDao.clearAllImageCache()
        } catch (e: Exception) {
            Napier.e("Failed to clear image cache: ${e.message}", tag = "[FAQ_CACHE]")
        }
    }

    suspend fun cleanupExpiredCache(): Unit = withContext(Dispatchers.IO) {
        try {
            if (isCacheExpired(CACHE_KEY_FAQ)) {
                faqDao.clearAllFAQ()
                faqDao.deleteCacheTimestamp(CACHE_KEY_FAQ)
            }
            // This runs whether or not the FAQ list expired, and it passes the expiry as a count
            // of hours.
            faqDao.cleanupExpiredImages(IMAGE_CACHE_EXPIRY_HOURS)
        } catch (e: Exception) {
            Napier.e("Failed to cleanup cache: ${e.message}", tag = "[FAQ_CACHE]")
        }
    }

    suspend fun getCacheStats(): Map<String, Any> = withContext(Dispatchers.IO) {
        try {
            val faqCount = faqDao.getFAQCount().toInt()
            val timestamp = faqDao.getCacheTimestamp(CACHE_KEY_FAQ)
            val isExpired = isCacheExpired(CACHE_KEY_FAQ)
            val imageCount = faqDao.getImageCacheCount().toInt()

            // Calculate age in hours for the map
            val ageHours = if (timestamp != null) {
                val cacheTime = Instant.fromEpochMilliseconds(timestamp)
                val now = Clock.System.now()
                (now - cacheTime).inWholeHours
            } else {
                -1L
            }

            // The values mix Int, Long and Boolean under Any, so callers must cast each key's
            // value to its type.
            mapOf(
                "faq_count" to faqCount,
                "cache_age_hours" to ageHours,
                "is_expired" to isExpired,
                "cached_images" to imageCount
            )
        } catch (e: Exception) {
            Napier.e("Failed to get cache stats: ${e.message}", tag = "[FAQ_CACHE]")
            // On failure the map holds only "error", so callers cannot assume the normal keys are
            // present.
            mapOf("error" to (e.message ?: "Unknown"))
        }
    }

    suspend fun getCachedFAQList(): List<AllFAQ> = withContext(Dispatchers.IO) {
        try {
            // Unlike getCachedFAQ, this never checks expiry and returns whatever rows are stored.
            faqDao.getAllFAQ()
        } catch (e: Exception) {
            Napier.e("Failed to get cached FAQ list: ${e.message}", tag = "[FAQ_CACHE]")
            emptyList()
        }
    }
}
