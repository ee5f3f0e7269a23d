/*
 * Keeps a local copy of announcements, active announcements, image download URLs and image bytes,
 * and decides on each call whether to serve that copy or go to the API. Each announcement list is
 * fetched as a whole and replaces its whole table. A list counts as fresh by a per-type last-fetch
 * time in the metadata table. Image lookups try stored bytes first, then a stored or newly
 * requested presigned URL, then a download, and write each result back. Image entries older than
 * seven days are dropped when read, and cleanupExpiredCache and the clear methods remove rows in
 * bulk.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ActiveAnnouncements
import com.ixnebex.lanbeza.Network.Announcement
import com.ixnebex.lanbeza.Network.AnnouncementContent
import com.ixnebex.lanbeza.Network.Announcements
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Holds no state of its own beyond the DAOs and the API service, so all freshness lives in the
 * stored rows and the metadata table.
 */
class AnnouncementCacheManager(
    val cachedAnnouncementDao: CachedAnnouncementDao,
    val cachedActiveAnnouncementDao: CachedActiveAnnouncementDao,
    val cachedImageUrlDao: CachedImageUrlDao,
    private val cachedImageDataDao: CachedImageDataDao,
    val cacheMetadataDao: CacheMetadataDao,
    val apiService: APIService
) {




    companion object {
        /**
         * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. This single limit governs announcement
         * freshness, image URL and image data expiry, and the cutoff in cleanupExpiredCache.
         */
        private const val CACHE_EXPIRY_TIME = 7 * 24 * 60 * 60 * 1000L // 7 days in milliseconds
        private const val URL_EXPIRY_TIME = 7 * 24 * 60 * 60 * 1000L // 7 days
        private const val IMAGE_EXPIRY_TIME = 7 * 24 * 60 * 60 * 1000L // 7 days
        /**
         * 200 × 1024 × 1024 = 209,715,200 bytes, compared in manageCacheSize with the total size
         * the DAO reports.
         */
        private const val MAX_IMAGE_CACHE_SIZE = 200L * 1024L * 1024L // 200MB max cache size
        private const val MAX_IMAGE_COUNT = 500 // Max number of cached images

        /**
         * Metadata keys. Each list type has its own last-fetch time, so refreshing one list leaves
         * the other's freshness unchanged.
         */
        private const val ANNOUNCEMENTS_TYPE = "announcements"
        private const val ACTIVE_ANNOUNCEMENTS_TYPE = "active_announcements"
    }



    /**
     * API errors are not caught here and reach the caller. Errors while storing are only logged,
     * so the caller still gets the freshly fetched list.
     */
    suspend fun getAnnouncements(forceRefresh: Boolean = false): List<Announcements> {
        return withContext(Dispatchers.IO) {
            // Serve from the cache while it is still fresh
            if (!forceRefresh && isCacheValid(ANNOUNCEMENTS_TYPE)) {
                // first() takes the flow's first emitted list and stops collecting, giving a
                // one-shot read of the table. If the table is empty but the timestamp is fresh,
                // this returns an empty list without touching the network.
                return@withContext announcementsFlow.first()
            }
            // Each API announcement becomes one TEXT entry holding its HTML, plus one IMAGE entry
            // for each img src found in it.
            val announcements = apiService.getAllAnnouncements().map { it.toAnnouncements() }
            cacheAnnouncements(announcements)
            announcements
        }
    }

    /**
     * A getter, so each access builds a new flow that maps every list the DAO emits into models.
     */
    val announcementsFlow: Flow<List<Announcements>> get() {
        return cachedAnnouncementDao.getAllCachedAnnouncements().map { entities ->
            entities.map { it.toAnnouncement() }
        }
    }

    /**
     * Replaces the table rather than merging, so any announcement absent from the new list is gone
     * afterwards.
     */
    suspend fun cacheAnnouncements(announcements: List<Announcements>) {
        return withContext(Dispatchers.IO) {
            try {
                cachedAnnouncementDao.deleteAllCachedAnnouncements()
                cachedAnnouncementDao.insertCachedAnnouncements(announcements.map { it.toCachedAnnouncement() })
                // The timestamp is written last, so it only moves once both delete and insert have
                // returned. If either throws, the previous timestamp stays and decides the next
                // isCacheValid check.
                cacheMetadataDao.setLastFetchTime(ANNOUNCEMENTS_TYPE, Clock.System.now().toEpochMilliseconds())
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Error caching announcements: ${e.message}")
            }
        }

    }


    /**
     * Same control flow as getAnnouncements, except that the API already returns
     * ActiveAnnouncements, so no conversion is needed.
     */
    suspend fun getActiveAnnouncements(forceRefresh: Boolean = false): List<ActiveAnnouncements> {
        return withContext(Dispatchers.IO) {
            // Serve from the cache while it is still fresh
            if (!forceRefresh && isCacheValid(ACTIVE_ANNOUNCEMENTS_TYPE)) {
                return@withContext activeAnnouncementsFlow.first()
            }
            val activeAnnouncements = apiService.getAllActiveAnnouncements()
            cacheActiveAnnouncements(activeAnnouncements)
            activeAnnouncements
        }
    }

    val activeAnnouncementsFlow: Flow<List<ActiveAnnouncements>> get() {
        return cachedActiveAnnouncementDao.getAllCachedActiveAnnouncements().map { entities ->
            entities.map { it.toActiveAnnouncement() }
        }
    }

    /**
     * Same delete, insert, then timestamp order as cacheAnnouncements, against its own table and
     * metadata key.
     */
    suspend fun cacheActiveAnnouncements(activeAnnouncements: List<ActiveAnnouncements>) {
        return withContext(Dispatchers.IO) {
            try {
                cachedActiveAnnouncementDao.deleteAllCachedActiveAnnouncements()
                cachedActiveAnnouncementDao.insertCachedActiveAnnouncements(
                    activeAnnouncements.map { it.toCachedActiveAnnouncement() }
                )
                cacheMetadataDao.setLastFetchTime(ACTIVE_ANNOUNCEMENTS_TYPE, Clock.System.now().toEpochMilliseconds())
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Error caching active announcements: ${e.message}")
            }
        }
    }



    /**
     * Returns the stored URL only if it was cached less than seven days ago. An expired row is
     * deleted here and null is returned, so getImageUrl asks the API again. Example: a cachedTime
     * 8 days back gives 691,200,000 ms, which is not under 604,800,000, so the row is removed.
     */
    suspend fun getCachedImageUrl(imageId: String): String? {
        return withContext(Dispatchers.IO) {
            try {
                val cachedUrl = cachedImageUrlDao.getCachedImageUrl(imageId)
                cachedUrl?.let {
                    val currentTime = Clock.System.now().toEpochMilliseconds()
                    if (currentTime - it.cachedTime < CACHE_EXPIRY_TIME) {

                        Napier.i("[ANNOUNCEMENT] Using cached URL for $imageId")
                        return@withContext it.url
                    } else {
                        // URL expired, remove from cache
                        cachedImageUrlDao.deleteCachedImageUrl(imageId)
                        Napier.i("[ANNOUNCEMENT] URL cache expired for $imageId")
                    }
                }
                null
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Error getting cached image URL: ${e.message}")
                null
            }
        }
    }

    /**
     * No cachedTime is passed, so the row takes the constructor's default, and getCachedImageUrl
     * later measures age from that value.
     */
    suspend fun cacheImageUrl(imageId: String, url: String) {
        return withContext(Dispatchers.IO) {
            try {
                cachedImageUrlDao.insertCachedImageUrl(CachedImageUrl(imageId = imageId, url = url))
                Napier.i("[ANNOUNCEMENT] Cached URL for $imageId")
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Error caching image URL: ${e.message}")
            }
        }
    }

    /**
     * Same seven-day rule and delete-on-expiry as getCachedImageUrl, applied to stored bytes.
     */
    suspend fun getCachedImageData(imageId: String): ByteArray? {
        return withContext(Dispatchers.IO) {
            try {
                val cachedImage = cachedImageDataDao.getCachedImageData(imageId)
                cachedImage?.let {
                    val currentTime = Clock.System.now().toEpochMilliseconds()
                    if (currentTime - it.cachedTime < CACHE_EXPIRY_TIME) {
                        Napier.i("[ANNOUNCEMENT] Using cached image data for $imageId")
                        return@withContext it.imageData
                    } else {
                        // Image expired, remove from cache
                        cachedImageDataDao.deleteCachedImageData(imageId)
                        Napier.i("[ANNOUNCEMENT] Image cache expired for $imageId")
                    }
                }
                null
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Error getting cached image data: ${e.message}")
                null
            }
        }
    }

    /**
     * Trimming runs before the insert, so the limits are checked against the cache as it stood
     * without this image. One insert can therefore leave the total above a limit until the next
     * call.
     */
    suspend fun cacheImageData(imageId: String, imageData: ByteArray) {
        return withContext(Dispatchers.IO) {
            try {
                // Check cache size before adding
                manageCacheSize()

                // fileSize records the byte count, so the size limit is enforced in bytes.
                val cachedImageData = CachedImageData(
                    imageId = imageId,
                    imageData = imageData,
                    fileSize = imageData.size.toLong()
                )
                cachedImageDataDao.insertCachedImageData(cachedImageData)
                Napier.i("[ANNOUNCEMENT] Cached image data for $imageId (${imageData.size} bytes)")
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Error caching image data: ${e.message}")
            }
        }
    }


    /**
     * Downloads the image at url and stores its bytes under imageId for offline use. Download
     * errors reach the caller; storing errors are logged by cacheImageData.
     */
    suspend fun cacheImageFromUrl(url: String, imageId: String) {
        val imageData = apiService.downloadImage(url)
        cacheImageData(imageId, imageData)
    }

    /**
     * Has no withContext of its own, because the cache helpers switch to IO themselves. Every
     * failure, including an unparsable body, ends as a logged null rather than an exception.
     */
    suspend fun getImageUrl(imageId: String): String? {
        try {
            // Try cache first
            val cachedUrl = getCachedImageUrl(imageId)
            if (cachedUrl != null) {
                return cachedUrl
            }

            // If not in cache, get from API
            val presignedUrlResponse = apiService.getAnnouncementDownloadPresignedUrl(imageId)
            if (presignedUrlResponse == null) {
                return null
            }

            // The presigned-URL call returns raw JSON text, which is parsed here. Text that is not
            // a JSON object throws, and the catch below turns that into null.
            val json = Json.decodeFromString<JsonObject>(presignedUrlResponse)
            // A missing field gives null. A field holding an object or array makes jsonPrimitive
            // throw, which the catch also turns into null.
            val downloadUrl = json["downloadUrl"]?.jsonPrimitive?.content
            if (downloadUrl == null) {
                return null
            }

            // Cache the URL for future use
            cacheImageUrl(imageId, downloadUrl)

            return downloadUrl
        } catch (e: Exception) {
            Napier.e("[ANNOUNCEMENT] Error fetching image URL: ${e.message}")
            return null
        }
    }

    /**
     * Stored bytes come first, then a URL that may itself come from the URL cache, then a download
     * that is written back. Unlike cacheImageFromUrl, download errors are caught and logged here
     * and null is returned.
     */
    suspend fun getImageData(imageId: String): ByteArray? {
        try {
            // Try cache first
            val cachedData = getCachedImageData(imageId)
            if (cachedData != null) {
                return cachedData
            }

            // If not in cache, get URL and download
            val downloadUrl = getImageUrl(imageId) ?: return null

            val imageData = apiService.downloadImage(downloadUrl)
            if (imageData==null) {
                return null
            }

            // Cache the image data for future use
            cacheImageData(imageId, imageData)

            return imageData
        } catch (e: Exception) {
            Napier.e("[ANNOUNCEMENT] Error fetching image data: ${e.message}")
            return null
        }
    }

    /**
     * A missing metadata row counts as time 0, so the gap is far beyond the limit and the cache is
     * stale. This forces the first fetch and the fetch after clearAllCache. Example: a fetch 3
     * days ago gives 259,200,000 < 604,800,000, so the cache is valid. Any DAO error also counts
     * as stale.
     */
    internal suspend fun isCacheValid(type: String): Boolean {
        return try {
            val lastFetchTime = cacheMetadataDao.getLastFetchTime(type) ?: 0L
            val currentTime = Clock.System.now().toEpochMilliseconds()
            currentTime - lastFetchTime < CACHE_EXPIRY_TIME
        } catch (e: Exception) {
            Napier.e("[ANNOUNCEMENT] Error checking cache validity: ${e.message}")
            false
        }
    }



    /**
     * Both checks use the size and count read before any deletion, so one call can run both
     * batches and remove up to 150 images. A fixed batch may not bring the cache back under the
     * limit, and later inserts trim further. Errors are only logged, so the insert in
     * cacheImageData still proceeds.
     */
    private suspend fun manageCacheSize() {
        try {
            val currentSize = cachedImageDataDao.getTotalImageCacheSize() ?: 0L
            val currentCount = cachedImageDataDao.getCachedImageDataCount()

            if (currentSize > MAX_IMAGE_CACHE_SIZE) {
                // Remove a batch of the oldest images
                val oldestImages = cachedImageDataDao.getOldestCachedImages(50)
                oldestImages.forEach { image ->
                    cachedImageDataDao.deleteCachedImageData(image.imageId)
                }
                Napier.i("[ANNOUNCEMENT] Removed ${oldestImages.size} old cached images (size limit)")
            }

            if (currentCount > MAX_IMAGE_COUNT) {
                // Remove a batch of the oldest images
                val oldestImages = cachedImageDataDao.getOldestCachedImages(100)
                oldestImages.forEach { image ->
                    cachedImageDataDao.deleteCachedImageData(image.imageId)
                }
                Napier.i("[ANNOUNCEMENT] Removed ${oldestImages.size} old cached images (count limit)")
            }
        } catch (e: Exception) {
            Napier.e("[ANNOUNCEMENT] Error managing cache size: ${e.message}")
        }
    }

    /**
     * The cutoff is now minus seven days and is passed to each table's expired-row delete.
     * Metadata is not touched, so isCacheValid still follows the last fetch time.
     */
    suspend fun cleanupExpiredCache() {
        return withContext(Dispatchers.IO) {
            try {
                val currentTime = Clock.System.now().toEpochMilliseconds()

                // Clean up expired announcements
                cachedAnnouncementDao.deleteExpiredAnnouncements(currentTime - CACHE_EXPIRY_TIME)
                cachedActiveAnnouncementDao.deleteExpiredActiveAnnouncements(currentTime - CACHE_EXPIRY_TIME)

                // Clean up expired image URLs and data
                cachedImageUrlDao.deleteExpiredImageUrls(currentTime - CACHE_EXPIRY_TIME)
                cachedImageDataDao.deleteExpiredImageData(currentTime - CACHE_EXPIRY_TIME)

                Napier.i("[ANNOUNCEMENT] Cleaned up expired cache entries")
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Error cleaning up expired cache: ${e.message}")
            }
        }
    }

    /**
     * Deleting the metadata too means the next getAnnouncements or getActiveAnnouncements call
     * finds no fetch time and goes to the API.
     */
    suspend fun clearAllCache() {
        return withContext(Dispatchers.IO) {
            try {
                cachedAnnouncementDao.deleteAllCachedAnnouncements()
                cachedActiveAnnouncementDao.deleteAllCachedActiveAnnouncements()
                cachedImageUrlDao.deleteAllCachedImageUrls()
                cachedImageDataDao.deleteAllCachedImageData()
                cacheMetadataDao.deleteAllCacheMetadata()
                Napier.i("[ANNOUNCEMENT] Cleared all cache")
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Error clearing all cache: ${e.message}")
            }
        }
    }

    /**
     * Leaves the announcement tables and their fetch times alone, so lists keep coming from the
     * cache while images are fetched again.
     */
    suspend fun clearImageCache() {
        return withContext(Dispatchers.IO) {
            try {
                cachedImageUrlDao.deleteAllCachedImageUrls()
                cachedImageDataDao.deleteAllCachedImageData()
                Napier.i("[ANNOUNCEMENT] Cleared image cache")
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Error clearing image cache: ${e.message}")
            }
        }
    }
}

// 实体到模型的转换扩展函数
/**
 * The content list is stored as JSON text through AnnouncementTypeConverters. cacheTimestamp is
 * the local wall-clock time in epoch milliseconds at conversion.
 */
fun Announcements.toCachedAnnouncement() = CachedAnnouncement(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = AnnouncementTypeConverters().fromAnnouncementContentList(announcementContent),
    announcementTitleZh = null,
    announcementContentZh = null,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder,
    categoryId = null,
    categoryName = null,
    categoryChineseName = null,
    cacheTimestamp = Clock.System.now().toEpochMilliseconds()
)

/**
 * Drops cacheTimestamp, because Announcements has no such field. A cached row read back and cached
 * again gets a new timestamp.
 */
fun CachedAnnouncement.toAnnouncement() = Announcements(
    announcementId = announcementId,
    announcementTitle = announcementTitle ?: "",
    announcementContent = announcementContent?.let { AnnouncementTypeConverters().toAnnouncementContentList(it) } ?: emptyList(),
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder
)

/**
 * cacheTimestamp is the local wall-clock time in epoch milliseconds at conversion, not the server's
 * modifiedTime. Converting the same announcement twice gives different values.
 */
fun ActiveAnnouncements.toCachedActiveAnnouncement() = CachedActiveAnnouncement(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    announcementTitleZh = announcementTitleZh,
    announcementContentZh = announcementContentZh,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder,
    cacheTimestamp = Clock.System.now().toEpochMilliseconds()
)

/**
 * Active announcements live in their own table with the same columns, so an id may appear in both
 * tables. This mapping also drops cacheTimestamp.
 */
fun CachedActiveAnnouncement.toActiveAnnouncement() = ActiveAnnouncements(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    announcementTitleZh = announcementTitleZh,
    announcementContentZh = announcementContentZh,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder
)

/** The API's announcement (HTML text) in the list form this cache keeps: the text, then each image key. */
fun Announcement.toAnnouncements() = Announcements(
    announcementId = announcementId,
    announcementTitle = announcementTitle ?: "",
    announcementContent = listOf(AnnouncementContent("TEXT", announcementContent ?: "")) +
        Regex("<img[^>]*src=\"([^\"]+)\"").findAll(announcementContent ?: "").map { AnnouncementContent("IMAGE", it.groupValues[1]) },
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder
)
