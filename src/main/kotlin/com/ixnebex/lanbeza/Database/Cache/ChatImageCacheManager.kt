/*
 * Caches chat images per ticket in two DAO-backed stores: one holds presigned download URLs and
 * the other holds downloaded image bytes, with the API used whenever a store misses. getImageData
 * is the main path. It checks the stored bytes, then falls back to getImageUrl (a stored URL, or
 * else a presigned URL parsed from the API's JSON reply), downloads the image and stores it.
 * Before each byte insert, the byte store is trimmed by total size and by row count. Entries older
 * than seven days are dropped when read, or in bulk by cleanupExpiredCache. Every public method
 * runs on the IO dispatcher under one shared scope, and catches and logs exceptions, returning
 * null, nothing or an empty map instead.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.APIService

import io.github.aakira.napier.Napier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Manager for caching chat images with lifecycle management
 */
class ChatImageCacheManager(
    private val cachedChatImageUrlDao: CachedChatImageUrlDao,
    private val cachedChatImageDataDao: CachedChatImageDataDao,
    private val apiService: APIService
) {
    
    /**
     * One scope is shared by every method; its SupervisorJob is merged into each withContext call,
     * so the block runs as a child of that job rather than of the caller's job.
     */
    private val applicationScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    companion object {
        // Cache expiry times
        private const val URL_EXPIRY_TIME = 7 * 24 * 60 * 60 * 1000L // 7 days for URLs
        // 7 * 24 * 60 * 60 * 1000 gives 604,800,000 milliseconds, the same as the URL expiry; it
        // is compared against the age of cachedTime in epoch milliseconds.
        private const val IMAGE_EXPIRY_TIME = 7 * 24 * 60 * 60 * 1000L // 7 days for image data
        // 200 * 1024 * 1024 gives 209,715,200 bytes, which is compared with the DAO's total of the
        // fileSize values stored by cacheImageData.
        private const val MAX_IMAGE_CACHE_SIZE = 200 * 1024 * 1024L // 200MB
        // Limit on the number of stored image-data rows, checked independently of the byte limit
        // in manageCacheSize.
        private const val MAX_IMAGE_COUNT = 1000
    }
    
    /**
     * Get cached image URL with lifecycle management
     */
    suspend fun getCachedImageUrl(imageId: String): String? {
        // Adding Dispatchers.IO after the scope's context makes sure the DAO calls run on the IO
        // pool whatever the caller's dispatcher is.
        return withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                val cachedUrl = cachedChatImageUrlDao.getCachedImageUrl(imageId)
                
                if (cachedUrl != null) {
                    // Check if cache is not expired
                    val currentTime = Clock.System.now().toEpochMilliseconds()
                    // The comparison is strict, so an entry exactly 604,800,000 ms old counts as
                    // expired; for example, one cached 604,799,999 ms ago is still returned.
                    if (currentTime - cachedUrl.cachedTime < URL_EXPIRY_TIME) {
                        Napier.i("[CHAT_IMAGE] Using cached URL for ${imageId}")
                        return@withContext cachedUrl.url
                    } else {
                        // Remove expired cache entry
                        cachedChatImageUrlDao.deleteCachedImageUrl(imageId)
                        Napier.i("[CHAT_IMAGE] URL cache expired for ${imageId}")
                    }
                }
                // Reached both when no row exists and after an expired row was deleted, so callers
                // cannot tell the two apart.
                null
            } catch (e: Exception) {
                Napier.e("[CHAT_IMAGE] Error getting cached image URL: ${e.message}")
                null
            }
        }
    }
    
    /**
     * Cache image URL with lifecycle management
     */
    suspend fun cacheImageUrl(imageId: String, ticketId: String, url: String) {
        withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                val cachedImageUrl = CachedChatImageUrl(
                    imageId = imageId,
                    ticketId = ticketId,
                    url = url
                )
                // No cachedTime is passed to the entity, so the value the expiry checks compare
                // against is whatever the entity class supplies.
                cachedChatImageUrlDao.insertCachedImageUrl(cachedImageUrl)
                Napier.i("[CHAT_IMAGE] Cached URL for ${imageId}")
            } catch (e: Exception) {
                Napier.e("[CHAT_IMAGE] Error caching image URL: ${e.message}")
            }
        }
    }
    
    /**
     * Get cached image data with lifecycle management
     */
    suspend fun getCachedImageData(imageId: String): ByteArray? {
        return withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                val cachedImage = cachedChatImageDataDao.getCachedImageData(imageId)
                
                if (cachedImage != null) {
                    // Check if cache is not expired
                    val currentTime = Clock.System.now().toEpochMilliseconds()
                    // Same strict age test as for URLs, using IMAGE_EXPIRY_TIME; an expired row is
                    // deleted here, so a later read misses without relying on cleanupExpiredCache.
                    if (currentTime - cachedImage.cachedTime < IMAGE_EXPIRY_TIME) {
                        Napier.i("[CHAT_IMAGE] Using cached image data for ${imageId}")
                        return@withContext cachedImage.imageData
                    } else {
                        // Remove expired cache entry
                        cachedChatImageDataDao.deleteCachedImageData(imageId)
                        Napier.i("[CHAT_IMAGE] Image cache expired for ${imageId}")
                    }
                }
                null
            } catch (e: Exception) {
                Napier.e("[CHAT_IMAGE] Error getting cached image data: ${e.message}")
                null
            }
        }
    }
    
    /**
     * Cache image data with lifecycle management
     */
    suspend fun cacheImageData(imageId: String, ticketId: String, imageData: ByteArray) {
        withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                // Check cache size limits before adding
                manageCacheSize()
                
                // manageCacheSize has already run above against the rows stored before this
                // insert, so the new bytes are only counted on the next call; fileSize records the
                // byte length that the size limit sums.
                val cachedImageData = CachedChatImageData(
                    imageId = imageId,
                    ticketId = ticketId,
                    imageData = imageData,
                    fileSize = imageData.size.toLong()
                )
                cachedChatImageDataDao.insertCachedImageData(cachedImageData)
                Napier.i("[CHAT_IMAGE] Cached image data for ${imageId} (${imageData.size} bytes)")
            } catch (e: Exception) {
                Napier.e("[CHAT_IMAGE] Error caching image data: ${e.message}")
            }
        }
    }
    
    /**
     * Get image URL with caching
     */
    suspend fun getImageUrl(ticketId: String, imageId: String): String? {
        return withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                // Try cached URL first
                val cachedUrl = getCachedImageUrl(imageId)
                // A stored, unexpired URL skips the API entirely; getCachedImageUrl has already
                // deleted an expired one.
                if (cachedUrl != null) {
                    return@withContext cachedUrl
                }
                
                // Fetch from API if not cached
                val response = try {
                    // The nested withContext keeps the scope's job and the IO dispatcher from the
                    // enclosing block.
                    withContext(applicationScope.coroutineContext) {
                        apiService.getDownloadPresignedUrl(ticketId, imageId)
                    }
                } catch (e: Exception) {
                    Napier.e("[CHAT_IMAGE] API error fetching image URL: ${e.message}")
                    // An API exception ends the lookup with null at once, without trying to parse
                    // anything or retrying.
                    return@withContext null
                }
                
                if (response != null) {
                    try {
                        // The reply is expected to be a JSON object with a string field
                        // downloadUrl; malformed JSON or a non-primitive field lands in the catch
                        // below, which falls through to null.
                        val jsonObject = Json.decodeFromString<JsonObject>(response)
                        val downloadUrl = jsonObject["downloadUrl"]?.jsonPrimitive?.content
                        
                        if (downloadUrl != null) {
                            // Cache the URL
                            cacheImageUrl(imageId, ticketId, downloadUrl)
                            // The URL is stored before it is returned, so calls within the next
                            // seven days reuse it instead of requesting a new presigned URL.
                            return@withContext downloadUrl
                        }
                    } catch (e: Exception) {
                        Napier.e("[CHAT_IMAGE] Error parsing download URL response: ${e.message}")
                    }
                }
                
                null
            } catch (e: Exception) {
                Napier.e("[CHAT_IMAGE] Error in getImageUrl: ${e.message}")
                null
            }
        }
    }
    
    /**
     * Get image data with caching
     */
    suspend fun getImageData(ticketId: String, imageId: String): ByteArray? {
        return withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                // Try cached image data first
                val cachedData = getCachedImageData(imageId)
                if (cachedData != null) {
                    return@withContext cachedData
                }
                
                // Get image URL
                val imageUrl = getImageUrl(ticketId, imageId)
                // A null URL covers an API failure, a missing downloadUrl field and a parse error,
                // because getImageUrl reduces them all to null.
                if (imageUrl == null) {
                    return@withContext null
                }
                
                // Download image data
                val imageData = try {
                    withContext(applicationScope.coroutineContext) {
                        apiService.downloadImage(imageUrl)
                    }
                } catch (e: Exception) {
                    Napier.e("[CHAT_IMAGE] Error downloading image data: ${e.message}")
                    return@withContext null
                }
                
                // cacheImageData catches its own errors, so the downloaded bytes are returned even
                // when storing them fails.
                if (imageData != null) {
                    // Cache the image data
                    cacheImageData(imageId, ticketId, imageData)
                    return@withContext imageData
                }
                
                null
            } catch (e: Exception) {
                Napier.e("[CHAT_IMAGE] Error in getImageData: ${e.message}")
                null
            }
        }
    }
    
    /**
     * Manage cache size by removing old entries
     */
    private suspend fun manageCacheSize() {
        try {
            // Check total cache size
            val totalImageCacheSize = cachedChatImageDataDao.getTotalImageCacheSize() ?: 0L
            // Both totals are read before any deletion, so each check below uses the values from
            // before trimming. For example, 1,050 rows totalling 210 MB trigger both branches,
            // removing up to 50 and then up to 100 rows, 150 in all.
            val currentCount = cachedChatImageDataDao.getCachedImageDataCount()
            
            // Remove old entries if cache is too large
            if (totalImageCacheSize > MAX_IMAGE_CACHE_SIZE) {
                // For each returned row, both the bytes and the matching URL row are deleted, so a
                // later getImageData for that id requests a fresh presigned URL.
                val oldestImages = cachedChatImageDataDao.getOldestCachedImages(50)
                oldestImages.forEach { cachedImage ->
                    cachedChatImageDataDao.deleteCachedImageData(cachedImage.imageId)
                    cachedChatImageUrlDao.deleteCachedImageUrl(cachedImage.imageId)
                }
                Napier.i("[CHAT_IMAGE] Removed ${oldestImages.size} old cached images (size limit)")
            }
            
            // Remove old entries if too many entries
            if (currentCount > MAX_IMAGE_COUNT) {
                val oldestImages = cachedChatImageDataDao.getOldestCachedImages(100)
                oldestImages.forEach { cachedImage ->
                    cachedChatImageDataDao.deleteCachedImageData(cachedImage.imageId)
                    cachedChatImageUrlDao.deleteCachedImageUrl(cachedImage.imageId)
                }
                Napier.i("[CHAT_IMAGE] Removed ${oldestImages.size} old cached images (count limit)")
            }
        } catch (e: Exception) {
            Napier.e("[CHAT_IMAGE] Error managing cache size: ${e.message}")
        }
    }
    
    /**
     * Clear all image cache for a specific ticket
     */
    suspend fun clearTicketImageCache(ticketId: String) {
        withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                // Removes every URL row and data row stored under this ticketId, regardless of
                // age.
                cachedChatImageUrlDao.deleteCachedImageUrlsForTicket(ticketId)
                cachedChatImageDataDao.deleteCachedImageDataForTicket(ticketId)
                Napier.i("[CHAT_IMAGE] Cleared image cache for ticket ${ticketId}")
            } catch (e: Exception) {
                Napier.e("[CHAT_IMAGE] Error clearing ticket image cache: ${e.message}")
            }
        }
    }
    
    /**
     * Clear all chat image cache
     */
    suspend fun clearAllImageCache() {
        withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                cachedChatImageUrlDao.deleteAllCachedImageUrls()
                cachedChatImageDataDao.deleteAllCachedImageData()
                Napier.i("[CHAT_IMAGE] Cleared all chat image cache")
            } catch (e: Exception) {
                Napier.e("[CHAT_IMAGE] Error clearing all image cache: ${e.message}")
            }
        }
    }
    
    /**
     * Clean up expired cache entries
     */
    suspend fun cleanupExpiredCache() {
        withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                val currentTime = Clock.System.now().toEpochMilliseconds()
                
                // Each cutoff is the current time minus the expiry, so a row whose cachedTime
                // falls below it would also fail the age test in the getters.
                cachedChatImageUrlDao.deleteExpiredImageUrls(currentTime - URL_EXPIRY_TIME)
                cachedChatImageDataDao.deleteExpiredImageData(currentTime - IMAGE_EXPIRY_TIME)
                
                Napier.i("[CHAT_IMAGE] Cleaned up expired chat image cache entries")
            } catch (e: Exception) {
                Napier.e("[CHAT_IMAGE] Error cleaning up expired cache: ${e.message}")
            }
        }
    }
    
    /**
     * Get cache statistics
     */
    suspend fun getCacheStats(): Map<String, Any> {
        return withContext(applicationScope.coroutineContext + Dispatchers.IO) {
            try {
                // Size is reported in whole megabytes by integer division; for example, 5,000,000
                // bytes / 1,048,576 gives 4.
                mapOf(
                    "chat_image_urls_count" to cachedChatImageUrlDao.getCachedImageUrlsCount(),
                    "chat_image_data_count" to cachedChatImageDataDao.getCachedImageDataCount(),
                    "total_chat_image_size_mb" to (cachedChatImageDataDao.getTotalImageCacheSize() ?: 0L) / (1024 * 1024)
                )
            } catch (e: Exception) {
                Napier.e("[CHAT_IMAGE] Error getting cache stats: ${e.message}")
                // On any DAO error, the caller gets an empty map rather than partial counts.
                emptyMap()
            }
        }
    }
    
    fun cleanup() {
    }
}
