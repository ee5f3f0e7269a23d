/*
 * Keeps FAQ entries and the images inside their HTML available offline by layering a database
 * cache and an in-memory bitmap map in front of the network. getFAQ reads rows stored through
 * faqDao, which share one timestamp that stays fresh for 6 hours, and fetches from apiService on a
 * miss, expiry or forced refresh. It then stores the result and optionally scans both language
 * bodies for image URLs to preload. Images are looked up in memoryImageCache, then as raw bytes in
 * SQLite gated by a separate 24-hour timestamp, then from the network. Most methods switch to
 * Dispatchers.IO and catch their own exceptions, logging them and returning a fallback value.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.compose.ui.graphics.ImageBitmap

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.AllFAQ
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray
import com.ixnebex.lanbeza.ui.FAQ.HtmlContent
import com.ixnebex.lanbeza.ui.FAQ.PositionalHtmlParser
import com.ixnebex.lanbeza.ui.loadImageFromUrl

import io.github.aakira.napier.Napier

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Apart from memoryImageCache, all state lives behind faqDao, so instances sharing one DAO share
 * rows and timestamps but not bitmaps.
 */
class FAQCacheManager(
    val faqDao: FAQDao,
    val apiService: APIService
) {

    companion object {
        /**
         * Freshness window for the FAQ rows. isCacheExpired compares against it strictly, and
         * getCacheStats reports it.
         */
        private const val CACHE_EXPIRY_HOURS = 6L // 6小时
        /**
         * Window for per-URL image timestamps in isImageCacheExpired, also passed as a number of
         * hours to faqDao.cleanupExpiredImages.
         */
        private const val IMAGE_CACHE_EXPIRY_HOURS = 24L
        /**
         * All FAQ rows share the single timestamp stored under this key, so they expire together
         * rather than one by one.
         */
        private const val CACHE_KEY_FAQ = "all_faq"
    }

    // 内存图片缓存
    val memoryImageCache: MutableMap<String, ImageBitmap?> = java.util.Collections.synchronizedMap(mutableMapOf<String, ImageBitmap?>())

    // 获取FAQ数据（带图片预加载）
    suspend fun getFAQ(
        forceRefresh: Boolean = false,
        preloadImages: Boolean = true
    ): List<AllFAQ> = withContext(Dispatchers.IO) {
        // 1. 检查数据库缓存
        val cachedFAQ = getCachedFAQ(forceRefresh)

        // 2. 如果没有缓存或者缓存过期，或者强制刷新
        if (cachedFAQ.isNullOrEmpty() || forceRefresh) {
            // forceRefresh is passed to getCachedFAQ as ignoreExpiry, so on a forced refresh
            // cachedFAQ holds the stored rows whatever their age and serves only as the fallback
            // below. Example: rows 8h old with forceRefresh true gives a non-empty cachedFAQ, but
            // the network is still tried first.
            try {
                // 3. 从网络获取数据
                val networkData = apiService.retrieveAllFAQ()
                // 4. 缓存数据
                cacheFAQData(networkData)

                // 5. 预加载图片
                if (preloadImages) {
                    // preloadFAQImages logs and swallows its own exceptions, so an image failure
                    // does not reach the catch below and turn a successful fetch into the stale
                    // path.
                    preloadFAQImages(networkData)
                }

                // This is returned even if storing failed, because cacheFAQData only logs its
                // errors.
                return@withContext networkData
            } catch (e: Exception) {
                // 6. 网络错误时，如果有过期缓存，返回过期数据
                val staleFAQ = cachedFAQ.ifEmpty { getCachedFAQ(ignoreExpiry = true) }
                // Example: rows written 8h ago with the network down. cachedFAQ is empty because
                // the rows expired, the re-read with ignoreExpiry returns them, and they are
                // served. Only an empty table leads to the rethrow.
                if (staleFAQ.isNotEmpty()) {
                    println("[FAQ_CACHE] Returning expired FAQ cache due to network error")
                    // 预加载缓存数据中的图片
                    if (preloadImages) {
                        preloadFAQImages(staleFAQ)
                    }
                    return@withContext staleFAQ
                }
                // 7. 如果没有缓存，重新抛出异常
                throw e
            }
        }

        // 8. 预加载缓存数据中的图片
        if (preloadImages) {
            // Reached only when fresh rows exist and forceRefresh is false, so no network call was
            // made.
            preloadFAQImages(cachedFAQ)
        }

        return@withContext cachedFAQ
    }

    // 获取FAQ数据流
    fun getFAQFlow(): Flow<List<AllFAQ>> {
        // flowOn moves the DAO emissions onto the IO dispatcher, while collectors keep their own
        // context.
        return faqDao.getAllFAQFlow().flowOn(Dispatchers.IO)
    }

    // 预加载FAQ中的所有图片
    suspend fun preloadFAQImages(faqList: List<AllFAQ>) = withContext(Dispatchers.IO) {
        // Any exception from extraction or from preloadImageUrls ends here and is not rethrown, so
        // image problems never change the FAQ list returned by getFAQ or forceRefresh.
        try {
            // The set removes duplicate URLs across all FAQs, so each image is fetched at most
            // once per preload.
            val allImageUrls = mutableSetOf<String>()

            // Both the English and the Chinese body of each FAQ are scanned. An image URL used in
            // both languages or in several FAQs goes into the set once.
            faqList.forEach { faq ->
                listOf(faq.englishContent, faq.chineseContent).forEach { faqContent ->
                    faqContent.let { content ->
                        val imageUrls = extractImageUrlsFromHtml(content)
                        allImageUrls.addAll(imageUrls)
                    }
                }
            }

            println("[FAQ_CACHE] Found ${allImageUrls.size} images to preload")

            // 并发预加载所有图片
            preloadImageUrls(allImageUrls.toList())

        } catch (e: Exception) {
            println("[FAQ_CACHE] Error preloading FAQ images: ${e.message}")
        }
    }

    // 从HTML内容中提取图片URL
    fun extractImageUrlsFromHtml(htmlContent: String): Set<String> {
        return try {
            // A parse failure yields an empty set, so one bad HTML body does not stop URL
            // collection for the remaining items.
            val parsedContent = PositionalHtmlParser.parseHtmlWithPositions(htmlContent)
            val imageUrls = mutableSetOf<String>()

            // Only ImageContent entries contribute. Text and other parsed pieces are ignored, and
            // document order is not kept in the set.
            parsedContent.forEach { content ->
                if (content is HtmlContent.ImageContent) {
                    imageUrls.add(content.image.url)
                }
            }

            imageUrls
        } catch (e: Exception) {
            Napier.e("[FAQ_CACHE] Error extracting image URLs from HTML: ${e.message}")
            emptySet()
        }
    }

    // 预加载图片URL列表
    private suspend fun preloadImageUrls(imageUrls: List<String>) = coroutineScope {
        // Every URL loads concurrently, and awaitAll waits for all of them. Each async block
        // catches its own exception, so one failing image does not cancel the others.
        val jobs = imageUrls.map { url ->
            async {
                // containsKey also matches a null value stored after an earlier failed load, so
                // such a URL is not retried by a later preload. getImageForUrl tests the value
                // instead and does retry it.
                try {
                    // 检查是否已经缓存
                    if (memoryImageCache.containsKey(url)) {
                        println("[FAQ_CACHE] Image already in memory cache: $url")
                        return@async null
                    }

                    // 检查SQLite缓存
                    val cachedImageData = getCachedImageData(url)
                    // getCachedImageData returns null for an expired or missing timestamp, so only
                    // unexpired, non-empty bytes count as a hit here.
                    if (cachedImageData != null && cachedImageData.isNotEmpty()) {
                        println("[FAQ_CACHE] Image already in SQLite cache: $url")
                        return@async null
                    }

                    // 从网络加载图片
                    val imageBitmap = loadImageFromUrl(url)

                    // 缓存到内存
                    memoryImageCache[url] = imageBitmap
                    // A null bitmap is stored as well, which is what makes the containsKey check
                    // above skip this URL on the next preload.
                    println("[FAQ_CACHE] Preloaded image to memory: $url")

                    // 缓存图片数据到SQLite
                    if (imageBitmap != null) {
                        // 由于无法直接从ImageBitmap获取原始数据，我们需要重新下载原始数据
                        // 这里我们简化处理，只在内存中缓存
                        println("[FAQ_CACHE] Note: Only caching ImageBitmap in memory, not raw data in SQLite")
                        // The timestamp is written without storing any bytes, so for the next 24
                        // hours isImageCacheExpired treats the URL as fresh, and a byte lookup
                        // returns whatever the DAO holds for it.
                        updateImageCacheTimestamp(url)
                    }

                    // The pair is non-null even when the bitmap is null, so the success count
                    // below includes URLs whose load returned null. Skipped and failed URLs return
                    // null and are dropped.
                    return@async url to imageBitmap
                } catch (e: Exception) {
                    println("[FAQ_CACHE] Error preloading image $url: ${e.message}")
                    return@async null
                }
            }
        }

        // 等待所有图片加载完成
        val results = jobs.awaitAll().filterNotNull()
        // Example: 5 URLs, 2 already in memory and 1 throwing, gives a count of 2.
        println("[FAQ_CACHE] Successfully preloaded ${results.size} images")
    }

    // 获取图片（从缓存或网络）
    suspend fun getImageForUrl(imageUrl: String): ImageBitmap? {
        // Lookup order is memory, then unexpired SQLite bytes, then network. A hit from a lower
        // tier is copied into memoryImageCache so the next call stops at the first tier.
        return try {
            // 1. 检查内存缓存
            val memoryImage = memoryImageCache[imageUrl]
            // A null entry, whether absent or a stored failed load, falls through to SQLite and
            // then to the network.
            if (memoryImage != null) {
                Napier.i("[FAQ_CACHE] Using memory cache for image: $imageUrl")
                return memoryImage
            }

            // 2. 检查SQLite缓存中的原始数据
            val cachedImageData = getCachedImageData(imageUrl)
            // An empty array is treated the same as no data. A decode that yields null or throws
            // falls through to the network fetch.
            if (cachedImageData != null && cachedImageData.isNotEmpty()) {
                try {
                    // 从原始数据加载ImageBitmap
                    val imageBitmap = loadImageFromByteArray(cachedImageData)
                    if (imageBitmap != null) {
                        // 存入内存缓存
                        memoryImageCache[imageUrl] = imageBitmap
                        Napier.i("[FAQ_CACHE] Loaded image from SQLite cache: $imageUrl")
                        return imageBitmap
                    }
                } catch (e: Exception) {
                    Napier.e("[FAQ_CACHE] Error decoding cached image data: ${e.message}")
                }
            }

            // 3. 从网络获取
            Napier.i("[FAQ_CACHE] Fetching image from network: $imageUrl")
            val imageBitmap = loadImageFromUrl(imageUrl)

            // A null network result is not stored in memory, unlike in preloadImageUrls, so the
            // next call for this URL tries the network again.
            if (imageBitmap != null) {
                // 存入内存缓存
                memoryImageCache[imageUrl] = imageBitmap

                // 标记图片已缓存（无原始数据）
                coroutineScope {
                    // This catch keeps a timestamp failure from discarding the bitmap already
                    // loaded. updateImageCacheTimestamp also catches its own errors, so this is a
                    // second layer.
                    try {
                        println("[FAQ_CACHE] Marking image as cached (no raw data): $imageUrl")
                        updateImageCacheTimestamp(imageUrl)
                    } catch (e: Exception) {
                        println("[FAQ_CACHE] Error caching image data from URL: ${e.message}")
                    }
                }

                Napier.i("[FAQ_CACHE] Successfully loaded image from network: $imageUrl")
            } else {
                Napier.w("[FAQ_CACHE] No image available for URL: $imageUrl")
            }

            imageBitmap

        } catch (e: Exception) {
            // Exceptions from any tier end here as null, which callers cannot tell apart from an
            // image that simply failed to load.
            Napier.e("[FAQ_CACHE] Error getting image for URL $imageUrl: ${e.message}")
            null
        }
    }

    // 从SQLite获取缓存的图片原始数据
    private suspend fun getCachedImageData(imageUrl: String): ByteArray? {
        return withContext(Dispatchers.IO) {
            try {
                // Expiry is checked before the data query, so bytes older than 24 hours, or with
                // no timestamp at all, are never returned.
                val isExpired = isImageCacheExpired(imageUrl)
                if (isExpired) {
                    Napier.i("[FAQ_CACHE] Image cache expired for: $imageUrl")
                    return@withContext null
                }

                val cachedData = faqDao.getCachedImageData(imageUrl)
                if (cachedData != null) {
                    Napier.i("[FAQ_CACHE] Retrieved cached image data: $imageUrl (${cachedData.size} bytes)")
                }
                // Callers treat both null and an empty array as a miss.
                cachedData
            } catch (e: Exception) {
                Napier.e("[FAQ_CACHE] Error getting cached image data: ${e.message}")
                null
            }
        }
    }

    // 缓存图片原始数据到SQLite
    suspend fun cacheImageData(imageUrl: String, imageData: ByteArray) {
        withContext(Dispatchers.IO) {
            try {
                // The timestamp is written only after the insert succeeds, so a failed insert
                // leaves no timestamp and the URL reads as expired.
                faqDao.insertImageData(imageUrl, imageData)
                // This is the only method here that passes raw bytes to the DAO. Preloading and
                // network loads write the timestamp alone.
                updateImageCacheTimestamp(imageUrl)
                Napier.i("[FAQ_CACHE] Cached image data: $imageUrl (${imageData.size} bytes)")
            } catch (e: Exception) {
                Napier.e("[FAQ_CACHE] Error caching image data: ${e.message}")
            }
        }
    }

    // 从字节数组加载ImageBitmap
    private suspend fun loadImageFromByteArray(imageData: ByteArray): ImageBitmap? {
        // Turns a decoder exception into null, so getImageForUrl falls through to the network
        // instead of aborting.
        return try {
            loadImageBitmapFromByteArray(imageData)
        } catch (e: Exception) {
            Napier.e("[FAQ_CACHE] Error loading image from byte array: ${e.message}")
            null
        }
    }

    // 检查图片缓存是否过期
    private suspend fun isImageCacheExpired(imageUrl: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val timestamp = faqDao.getImageCacheTimestamp(imageUrl)
                if (timestamp == null) {
                    return@withContext true // 没有缓存时间戳，视为过期
                }

                val now = Clock.System.now()
                // The stored value is in epoch milliseconds, the unit updateImageCacheTimestamp
                // writes.
                val cacheTime = Instant.fromEpochMilliseconds(timestamp)
                val diff = now - cacheTime

                // The comparison is strict. A timestamp 24h old is still valid, while one 25h old
                // gives diff 25h > 24h and is expired.
                val isExpired = diff > IMAGE_CACHE_EXPIRY_HOURS.toDuration(DurationUnit.HOURS)

                Napier.i("[FAQ_CACHE] Image cache check for $imageUrl - Age: ${diff.inWholeHours}h, Expired: $isExpired")

                isExpired
            } catch (e: Exception) {
                Napier.e("[FAQ_CACHE] Error checking image cache expiry: ${e.message}")
                true // 出错视为过期
            }
        }
    }

    // 更新图片缓存时间戳
    private suspend fun updateImageCacheTimestamp(imageUrl: String) {
        withContext(Dispatchers.IO) {
            try {
                // Uses the same epoch-millisecond unit that isImageCacheExpired reads. Errors are
                // only logged, so callers carry on as if the write succeeded, and the URL then
                // stays expired.
                val now = Clock.System.now().toEpochMilliseconds()
                faqDao.updateImageCacheTimestamp(imageUrl, now)
                Napier.i("[FAQ_CACHE] Updated image cache timestamp for: $imageUrl")
            } catch (e: Exception) {
                Napier.e("[FAQ_CACHE] Error updating image cache timestamp: ${e.message}")
            }
        }
    }

    /**
     * An empty table and expired rows both give an empty list, which getFAQ treats the same way as
     * a miss. The DAO read has no try here, so a failure there propagates to the caller.
     */
    private suspend fun getCachedFAQ(ignoreExpiry: Boolean = false): List<AllFAQ> {
        return withContext(Dispatchers.IO) {
            // Expiry is evaluated even when ignoreExpiry is true. It only decides between the
            // stored rows and an empty list.
            val isExpired = isCacheExpired(CACHE_KEY_FAQ)
            if (ignoreExpiry || !isExpired) {
                faqDao.getAllFAQ()
            } else {
                emptyList()
            }
        }
    }

    suspend fun cacheFAQData(faqList: List<AllFAQ>) {
        withContext(Dispatchers.IO) {
            // If the insert throws, updateCacheTimestamp is skipped and the old timestamp remains.
            // The catch only logs, so the caller gets no signal that nothing was stored.
            try {
                // 使用事务插入数据
                faqDao.insertFAQTransaction(faqList)

                // 更新缓存时间戳
                updateCacheTimestamp(CACHE_KEY_FAQ)

                Napier.i("[FAQ_CACHE] Successfully cached ${faqList.size} FAQ items")
            } catch (e: Exception) {
                Napier.e("[FAQ_CACHE] Error caching FAQ data: ${e.message}")
            }
        }
    }

    suspend fun isCacheExpired(cacheKey: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // Any key can be checked, but CACHE_KEY_FAQ is the only key this class writes, so
                // other keys read as expired.
                val timestamp = faqDao.getCacheTimestamp(cacheKey)

                if (timestamp == null) {
                    Napier.i("[FAQ_CACHE] No cache timestamp found for $cacheKey")
                    return@withContext true // 没有缓存，视为过期
                }

                val now = Clock.System.now()
                val cacheTime = Instant.fromEpochMilliseconds(timestamp)
                val diff = now - cacheTime

                // A 6h limit with a strict comparison. A cache written 7h ago is expired, while
                // one written exactly 6h ago is not. Read errors also count as expired, which
                // forces a network fetch.
                val isExpired = diff > CACHE_EXPIRY_HOURS.toDuration(DurationUnit.HOURS)

                Napier.i("[FAQ_CACHE] Cache check for $cacheKey - Age: ${diff.inWholeHours}h, Expired: $isExpired")

                isExpired
            } catch (e: Exception) {
                Napier.e("[FAQ_CACHE] Error checking cache expiry: ${e.message}")
                true // 出错视为过期
            }
        }
    }

    private suspend fun updateCacheTimestamp(cacheKey: String) {
        withContext(Dispatchers.IO) {
            try {
                // Uses the epoch-millisecond unit that isCacheExpired reads back.
                val now = Clock.System.now().toEpochMilliseconds()

                faqDao.updateCacheTimestamp(cacheKey, now)
                Napier.i("[FAQ_CACHE] Updated cache timestamp for $cacheKey")
            } catch (e: Exception) {
                Napier.e("[FAQ_CACHE] Error updating cache timestamp: ${e.message}")
            }
        }
    }

    // 清除所有FAQ缓存（包括图片）
    suspend fun clearFAQCache() {
        withContext(Dispatchers.IO) {
            try {
                // If one DAO call throws, the later steps, including clearing memory, are skipped.
                // Once the timestamp is deleted, the next getFAQ sees it as missing, treats the
                // cache as expired and goes to the network.
                faqDao.clearAllFAQ()
                faqDao.clearAllImageCache()
                faqDao.deleteCacheTimestamp(CACHE_KEY_FAQ)

                // 清除内存图片缓存
                memoryImageCache.clear()

                Napier.i("[FAQ_CACHE] Cleared all FAQ cache including images")
            } catch (e: Exception) {
                Napier.e("[FAQ_CACHE] Error clearing FAQ cache: ${e.message}")
            }
        }
    }

    // 清除图片缓存
    suspend fun clearImageCache() {
        withContext(Dispatchers.IO) {
            try {
                // Unlike clearFAQCache, this leaves the FAQ rows and their timestamp in place, so
                // getFAQ keeps serving cached text while images are loaded again.
                faqDao.clearAllImageCache()
                memoryImageCache.clear()
                Napier.i("[FAQ_CACHE] Cleared all FAQ image cache")
            } catch (e: Exception) {
                Napier.e("[FAQ_CACHE] Error clearing image cache: ${e.message}")
            }
        }
    }

    // 清理过期缓存（包括图片）
    suspend fun cleanupExpiredCache() {
        withContext(Dispatchers.IO) {
            try {
                // 检查并清理过期的FAQ缓存
                if (isCacheExpired(CACHE_KEY_FAQ)) {
                    faqDao.clearAllFAQ()
                    faqDao.deleteCacheTimestamp(CACHE_KEY_FAQ)
                    Napier.i("[FAQ_CACHE] Cleaned up expired FAQ cache")
                }

                // 清理过期的图片缓存
                faqDao.cleanupExpiredImages(IMAGE_CACHE_EXPIRY_HOURS)

                // 清理内存缓存中的过期图片
                val expiredImageUrls = memoryImageCache.keys.toList().filter { isImageCacheExpired(it) }
                // Memory entries are judged by their SQLite image timestamp, one DAO query per key
                // in turn. A URL that never got a timestamp, such as one whose preload returned
                // null, counts as expired and is removed.
                expiredImageUrls.forEach { url ->
                    memoryImageCache.remove(url)
                }

                Napier.i("[FAQ_CACHE] Cleaned up ${expiredImageUrls.size} expired images from memory")
            } catch (e: Exception) {
                Napier.e("[FAQ_CACHE] Error during cache cleanup: ${e.message}")
            }
        }
    }

    // 获取缓存统计信息（包括图片）
    suspend fun getCacheStats(): Map<String, Any> {
        return withContext(Dispatchers.IO) {
            try {
                // The values mix Int or Long counts, Boolean, Long hours and a List, so callers
                // must cast by key. On any exception the map holds only an error key.
                val count = faqDao.getFAQCount()
                val timestamp = faqDao.getCacheTimestamp(CACHE_KEY_FAQ)
                val isExpired = isCacheExpired(CACHE_KEY_FAQ)
                val imageCount = faqDao.getImageCacheCount()
                val memoryImageCount = memoryImageCache.size

                // When no timestamp exists, age is reported as -1 and cache_timestamp as 0, and
                // is_expired is true.
                val age = if (timestamp != null) {
                    val now = Clock.System.now()
                    val cacheTime = Instant.fromEpochMilliseconds(timestamp)
                    (now - cacheTime).inWholeHours
                } else {
                    -1L
                }

                // cached_image_urls is copied with toList, so later cache changes do not alter the
                // returned list.
                mapOf(
                    "faq_count" to count,
                    "cache_timestamp" to (timestamp ?: 0L),
                    "age_hours" to age,
                    "is_expired" to isExpired,
                    "expiry_hours" to CACHE_EXPIRY_HOURS ,
                    "sqlite_image_cache_count" to imageCount,
                    "memory_image_cache_count" to memoryImageCount,
                    "image_cache_expiry_hours" to IMAGE_CACHE_EXPIRY_HOURS,
                    "cached_image_urls" to memoryImageCache.keys.toList()
                )
            } catch (e: Exception) {
                Napier.e("[FAQ_CACHE] Error getting cache stats: ${e.message}")
                mapOf("error" to (e.message ?: "Unknown error"))
            }
        }
    }

    // 获取内存缓存统计
    fun getMemoryCacheStats(): Map<String, Any> {
        // This reads only the in-memory map and never touches SQLite, so it needs no suspension.
        return mapOf(
            "memory_image_cache_size" to memoryImageCache.size,
            "cached_image_urls" to memoryImageCache.keys.toList()
        )
    }

    // 强制刷新并预加载图片
    suspend fun forceRefresh(): List<AllFAQ> {
        return withContext(Dispatchers.IO) {
            // The network fetch runs before clearFAQCache, so a failed fetch leaves the existing
            // rows and images untouched for the catch to return.
            try {
                Napier.i("[FAQ_CACHE] Force refreshing FAQ data with images")

                // 重新获取数据
                val networkData = apiService.retrieveAllFAQ()

                // 清除现有缓存
                clearFAQCache()

                // 缓存数据并预加载图片
                cacheFAQData(networkData)
                // Memory and the image table were just cleared, so every URL in networkData passes
                // the memory check and is looked up again.
                preloadFAQImages(networkData)
                networkData

            } catch (e: Exception) {
                Napier.e("[FAQ_CACHE] Error during force refresh: ${e.message}")
                // Returns the stored rows of any age, or an empty list, instead of rethrowing the
                // way getFAQ does when nothing is cached.
                getCachedFAQList()
            }
        }
    }

    /**
     * This reads the table without any expiry check, unlike getCachedFAQ with its default
     * argument.
     */
    suspend fun getCachedFAQList(): List<AllFAQ> = withContext(Dispatchers.IO) {
        // A read failure gives an empty list, the same result as an empty table.
        try {
            faqDao.getAllFAQ()
        } catch (e: Exception) {
            Napier.e("Failed to get cached FAQ list: ${e.message}", tag = "[FAQ_CACHE]")
            emptyList()
        }
    }
}
