/*
 * Serves announcements, active announcements and announcement images network-first, writing each
 * successful response into Room caches and answering from those caches when the API returns null
 * or throws. Paged announcements go through announcementDao plus a stored pagination state, active
 * announcements through their own DAO, and image bytes through imageDao keyed by URL with a 7-day
 * freshness window. Fetch results reach callers as AnnouncementResult or ActiveAnnouncementResult,
 * while the observe methods stream the cached tables, so writes made by the fetch methods show up
 * in those flows.
 */
package com.ixnebex.lanbeza.Database.Repository

import com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncement
import com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncement
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementImage
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementImageDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementPagination
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementPaginationDao
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ActiveAnnouncements
import com.ixnebex.lanbeza.Network.Announcement
import com.ixnebex.lanbeza.Network.AnnouncementCategory
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Keeps no state beyond its collaborators; every cached value lives behind the four DAOs.
 */
class AnnouncementRepository(
    private val apiService: APIService,
    private val announcementDao: CachedAnnouncementDao,
    private val activeAnnouncementDao: CachedActiveAnnouncementDao,
    private val paginationDao: CachedAnnouncementPaginationDao,
    private val imageDao: CachedAnnouncementImageDao
) {
    /**
     * IMAGE_CACHE_VALIDITY_MS works out to 604,800,000 ms; getImage judges freshness against it
     * and cleanupOldImages derives its cutoff from it.
     */
    companion object {
        // Cache image validity: 7 days
        private const val IMAGE_CACHE_VALIDITY_MS = 7 * 24 * 60 * 60 * 1000L
    }

    // --- All Announcements --- \\
    suspend fun getAnnouncements(
        page: Int,
        pageSize: Int = 100,
        forceRefresh: Boolean = false
    ): AnnouncementResult = withContext(Dispatchers.IO) {
        // Exceptions from the API call and from the cache writes below both end in the catch,
        // which answers from the cache instead.
        try {
            val now = Clock.System.now().toEpochMilliseconds()

            // Try network first
            val response = apiService.getAnnouncements(page, pageSize)

            // A null response is handled like a network failure and answered from the cache.
            if (response != null) {
                // Sort by announcement order
                val content = response.content.sortedBy { it.announcementOrder }

                // If page 0, clear existing cache
                if (page == 0) {
                    // Fetching page 0 wipes the whole announcement table before inserting, so a
                    // restart from the first page drops entries the server no longer lists, while
                    // later pages are stored alongside what earlier pages wrote.
                    announcementDao.clearAllAnnouncements()
                }

                // Insert/update
                announcementDao.insertAnnouncements(
                    content.map { it.toCached(now) }
                )

                // Saved with the same timestamp as the rows; the cache fallback reads this state
                // back to report page numbers.
                paginationDao.savePaginationState(
                    CachedAnnouncementPagination(
                        currentPage = page,
                        totalPages = response.totalPages,
                        isLastPage = response.last,
                        cacheTimestamp = now
                    )
                )

                Napier.i("[AnnouncementRepo] Fetched ${content.size} announcements from network")
                // Returns the sorted network page itself, not a reread of the cache, so it holds
                // only this page even when the cache also holds earlier pages.
                return@withContext AnnouncementResult.Success(
                    announcements = content,
                    currentPage = page,
                    totalPages = response.totalPages,
                    isLastPage = response.last,
                    isFromCache = false
                )
            } else {
                return@withContext getAnnouncementsFromCache()
            }
        } catch (e: Exception) {
            Napier.e("[AnnouncementRepo] Network error: ${e.message}, falling back to cache")
            return@withContext getAnnouncementsFromCache()
        }
    }

    /**
     * Returns every cached announcement at once, not a single page, together with whatever
     * pagination state was stored.
     */
    private suspend fun getAnnouncementsFromCache(): AnnouncementResult {
        val cached = announcementDao.getAllAnnouncements()
        return if (cached.isNotEmpty()) {
            val pagination = paginationDao.getPaginationState()
            Napier.w("[AnnouncementRepo] Offline - using ${cached.size} cached announcements")
            // With no stored pagination state the result reports page 0 of 1 and last page,
            // presenting the cached list as one complete page.
            AnnouncementResult.Success(
                announcements = cached.map { it.toAnnouncement() },
                currentPage = pagination?.currentPage ?: 0,
                totalPages = pagination?.totalPages ?: 1,
                isLastPage = pagination?.isLastPage ?: true,
                isFromCache = true
            )
        } else {
            // An empty cache is reported as an Error rather than an empty Success, with
            // isCacheData left false.
            AnnouncementResult.Error("No internet connection and no cached data available")
        }
    }


    // --- Active Announcements --- \\
    suspend fun getActiveAnnouncements(): ActiveAnnouncementResult = withContext(Dispatchers.IO) {
        // Follows the same network-first pattern as getAnnouncements, but the active list is not
        // paged and keeps no pagination state.
        try {
            val now = Clock.System.now().toEpochMilliseconds()
            val response = apiService.getActiveAnnouncements()

            if (response != null) {
                val content = response.content.sortedBy { it.announcementOrder }
                // The ids in this response decide which cached rows survive the delete below.
                val newIds = content.map { it.announcementId }.toSet()

                // Inserting before deleting writes the rows for the ids still returned first; only
                // ids absent from the response are removed afterwards.
                activeAnnouncementDao.insertActiveAnnouncements(
                    content.map { it.toCached(now) }
                )

                // Remove cached items the backend no longer returns
                activeAnnouncementDao.deleteActiveAnnouncementsNotIn(newIds)

                Napier.i("[AnnouncementRepo] Active announcements updated from network")
                // isFromCache is false here, and the content is the sorted response, not a reread
                // of the table.
                return@withContext ActiveAnnouncementResult.Success(content, false)
            } else {
                return@withContext getActiveAnnouncementsFromCache()
            }
        } catch (e: Exception) {
            Napier.e("[AnnouncementRepo] Network error fetching active: ${e.message}, falling back to cache")
            return@withContext getActiveAnnouncementsFromCache()
        }
    }

    /**
     * No age check applies here: whatever active rows are cached are returned, however old.
     */
    private suspend fun getActiveAnnouncementsFromCache(): ActiveAnnouncementResult {
        val cached = activeAnnouncementDao.getAllActiveAnnouncements()
        return if (cached.isNotEmpty()) {
            Napier.w("[AnnouncementRepo] Offline - using ${cached.size} cached active announcements")
            ActiveAnnouncementResult.Success(
                announcements = cached.map { it.toActiveAnnouncement() },
                isFromCache = true
            )
        } else {
            ActiveAnnouncementResult.Error("No internet connection and no cached data available")
        }
    }


    // --- Image --- \\
    suspend fun getImage(url: String): ByteArray? = withContext(Dispatchers.IO) {
        // now is captured before any download and becomes the cacheTimestamp of a newly stored
        // image.
        val now = Clock.System.now().toEpochMilliseconds()

        // Check cache first
        val cachedImage = imageDao.getImageByUrl(url)
        // The cache lookup runs outside the try, so an error from imageDao here reaches the caller
        // instead of leading to a download.
        if (cachedImage != null) {
            val cacheAge = now - cachedImage.cacheTimestamp
            // Example: an image cached 3 days ago has an age of 259,200,000 ms, below 604,800,000,
            // and is returned without a network call; one cached 8 days ago (691,200,000 ms) falls
            // through to the download.
            if (cacheAge < IMAGE_CACHE_VALIDITY_MS) {
                Napier.d("[AnnouncementRepo] Image loaded from CACHE (age: ${cacheAge}ms)")
                return@withContext cachedImage.imageData
            }
            Napier.d("[AnnouncementRepo] Cache expired (age: ${cacheAge}ms)")
        } else {
            Napier.d("[AnnouncementRepo] No cache found, fetching from API")
        }

        // Fetch from API
        try {
            val downloadedImage = apiService.downloadImage(url)
            // A null download returns null even when an expired copy is cached; only an exception
            // falls back to the stale bytes.
            if (downloadedImage != null) {
                // The downloaded bytes are stored under the url, stamped with the now taken before
                // the download started.
                imageDao.insertImage(
                    CachedAnnouncementImage(
                        imageUrl = url,
                        imageData = downloadedImage,
                        cacheTimestamp = now
                    )
                )
                Napier.d("[AnnouncementRepo] Image downloaded from API and cached (${downloadedImage.size} bytes)")
                return@withContext downloadedImage
            } else {
                Napier.w("[AnnouncementRepo] API returned null for image")
                return@withContext null
            }
        } catch (e: Exception) {
            Napier.e("[AnnouncementRepo] Error downloading image: ${e.message}")
            // Return stale cache as fallback
            if (cachedImage != null) {
                Napier.d("[AnnouncementRepo] Returning stale cache due to API error")
                return@withContext cachedImage.imageData
            }
            return@withContext null
        }
    }


    // --- Observe operations --- \\
    fun observeAnnouncements(): Flow<List<Announcement>> =
        announcementDao.getAllAnnouncementsFlow().map { list ->
            list.map { it.toAnnouncement() }
        }

    /**
     * Maps each list the DAO flow emits into network models, so it follows the table as
     * getActiveAnnouncements rewrites it, including the removal of ids the server no longer
     * returns.
     */
    fun observeActiveAnnouncements(): Flow<List<ActiveAnnouncements>> =
        activeAnnouncementDao.getAllActiveAnnouncementsFlow().map { list ->
            list.map { it.toActiveAnnouncement() }
        }


    // Clear cache
    suspend fun clearAllCache() = withContext(Dispatchers.IO) {
        // Clears all four stores, including the pagination state, so a later getAnnouncements
        // fallback finds nothing and returns Error until a fetch succeeds.
        announcementDao.clearAllAnnouncements()
        activeAnnouncementDao.clearAllActiveAnnouncements()
        paginationDao.clearPaginationState()
        imageDao.clearAllImages()
        Napier.i("[AnnouncementRepo] All cache cleared")
    }

    // Clear stored images only; announcements and page state stay
    suspend fun clearImages() = withContext(Dispatchers.IO) {
        imageDao.clearAllImages()
        Napier.i("[AnnouncementRepo] Image cache cleared")
    }

    // Cleanup old images
    suspend fun cleanupOldImages() = withContext(Dispatchers.IO) {
        // Uses the same window as getImage: a run at time T passes T minus 604,800,000 ms, the
        // timestamp below which getImage already treats an image as expired.
        val cutoff = Clock.System.now().toEpochMilliseconds() - IMAGE_CACHE_VALIDITY_MS
        imageDao.deleteOldImages(cutoff)
        Napier.d("[AnnouncementRepo] Old images cleaned up")
    }
}

// 扩展函数
private fun Announcement.toCached(timestamp: Long) = CachedAnnouncement(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    announcementTitleZh = announcementTitleZh,
    announcementContentZh = announcementContentZh,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder,
    categoryId = category?.categoryId,
    categoryName = category?.categoryName,
    categoryChineseName = category?.categoryChineseName,
    cacheTimestamp = timestamp
)

/**
 * Rebuilds the category only when a categoryId was stored, turns missing names into empty strings
 * and drops cacheTimestamp.
 */
internal fun CachedAnnouncement.toAnnouncement() = Announcement(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    announcementTitleZh = announcementTitleZh,
    announcementContentZh = announcementContentZh,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder,
    category = categoryId?.let {
        AnnouncementCategory(
            categoryId = it,
            categoryName = categoryName ?: "",
            categoryChineseName = categoryChineseName ?: ""
        )
    }
)

/**
 * Active announcements carry no category, so only the shared fields and the fetch timestamp are
 * stored.
 */
private fun ActiveAnnouncements.toCached(timestamp: Long) = CachedActiveAnnouncement(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    announcementTitleZh = announcementTitleZh,
    announcementContentZh = announcementContentZh,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder,
    cacheTimestamp = timestamp
)

/**
 * Inverse of the mapping above; cacheTimestamp is not carried back into the network model.
 */
internal fun CachedActiveAnnouncement.toActiveAnnouncement() = ActiveAnnouncements(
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
