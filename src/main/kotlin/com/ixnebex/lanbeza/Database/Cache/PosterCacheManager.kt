package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.ui.Share.PosterFilter
import com.ixnebex.lanbeza.ui.Share.PosterItem
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock

/**
 * Manager class for handling poster caching with user-based isolation.
 * Provides centralized logic for caching, retrieving, and managing poster data.
 * 
 * This class depends on the poster cache DAO and APIService to fetch data when cache is missed.
 */
class PosterCacheManager(
    private val cachedPosterDataDao: CachedPosterDataDao,
    private val cacheMetadataDao: CacheMetadataDao,
    private val apiService: APIService
) {
    
    companion object {
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms. An entry is served from the DAO only while its age
         * is below this.
         */
        private const val POSTER_CACHE_EXPIRY = 24 * 60 * 60 * 1000L // 24小时过期
        /**
         * 100 * 1024 * 1024 = 104,857,600 bytes. It is compared against getTotalPosterCacheSize,
         * which is called with no user argument, so all users' entries count toward it.
         */
        private const val MAX_POSTER_CACHE_SIZE = 100 * 1024 * 1024L // 100MB最大海报缓存大小
        /**
         * This is compared with getCachedPostersCount before each insert, not after it.
         */
        private const val MAX_POSTER_COUNT = 200 // 最大海报数量限制
        
        // Filter name prefixes; the actual filtering is done by filterPosterNames
        private val FILTER_PATTERNS = mapOf(
            PosterFilter.ENGLISH to listOf("en_poster_"),
            PosterFilter.CHINESE to listOf("cn_poster_"),
            PosterFilter.ENGLISH_TABLET to listOf("en_poster_tablet_"),
            PosterFilter.CHINESE_TABLET to listOf("cn_poster_tablet_")
        )
    }
    
    // Current user context
    private var currentUserId: String? = null
    
    // Cache for poster names to avoid repeated API calls
    private var cachedPosterNames: List<String>? = null
    
    /**
     * Set the current user context for caching operations.
     * Called when user logs in or when switching users.
     */
    fun setCurrentUser(userId: String?) {
        // The same ID is a no-op and keeps the in-memory names list.
        if (currentUserId != userId) {
            Napier.i("[POSTER_CACHE] User changed from '$currentUserId' to '$userId'")
            currentUserId = userId
            // Clear cached poster names when user changes
            cachedPosterNames = null
        }
    }
    
    /**
     * Handle user login - sets current user and initializes cache.
     * Should be called when user successfully logs in.
     * 
     * @param userId The user ID for cache isolation
     * @param clearOldCache Whether to clear cache from previous user (default: false)
     */
    suspend fun onUserLogin(userId: String, clearOldCache: Boolean = false) {
        // Optionally clear old user's cache
        if (clearOldCache && currentUserId != null && currentUserId != userId) {
            // This runs before setCurrentUser so the previous ID is still available. The condition
            // skips it on first login and on same-user login.
            clearUserPosters(currentUserId!!)
        }
        
        // Set new user as current
        setCurrentUser(userId)
        
        Napier.i("[POSTER_CACHE] User logged in: $userId")
    }
    
    /**
     * Handle user logout - clears current user's cache and resets context.
     * Should be called when user logs out.
     */
    suspend fun onUserLogout() {
        // Clear current user's posters before logging out
        clearCurrentUserPosters()
        
        // Reset user context
        currentUserId = null
        // Assigned directly rather than through setCurrentUser, so no user-change line is logged.
        cachedPosterNames = null
        
        Napier.i("[POSTER_CACHE] User logged out, cleared posters and reset user")
    }
    
    /**
     * Get all available poster names from API and cache them.
     * Returns list of poster names without downloading actual images.
     */
    suspend fun getAllPosterNames(): List<String> = withContext(Dispatchers.IO) {
        // The names list is held in memory only and reset on user change, logout and
        // clearAllPosterCache.
        try {
            // Return cached names if available
            cachedPosterNames?.let { return@withContext it }
            
            // Fetch from API
            val posterNames = apiService.retrievePosterNames()
            // A null result is not stored, so the next call retries the API. An empty list is
            // non-null, so it is stored and reused.
            if (posterNames != null) {
                cachedPosterNames = posterNames
                Napier.i("[POSTER_CACHE] Retrieved ${posterNames.size} poster names from API")
                posterNames
            } else {
                Napier.w("[POSTER_CACHE] Failed to retrieve poster names from API")
                emptyList()
            }
        } catch (e: Exception) {
            Napier.e("[POSTER_CACHE] Error getting poster names: ${e.message}")
            emptyList()
        }
    }
    
    /**
     * Get posters by filter type, downloading images if not cached.
     * Returns list of PosterItem with actual image data.
     * 
     * @param filter The filter to apply to poster selection
     * @return List of PosterItem objects with image data
     */
    suspend fun getPostersByFilter(filter: PosterFilter): List<PosterItem> = withContext(Dispatchers.IO) {
        try {
            // Returns before any ID is built. getPosterDataByName itself has no such check and
            // would key entries under "unknown_".
            if (currentUserId == null) {
                Napier.w("[POSTER_CACHE] No user set, cannot fetch posters")
                return@withContext emptyList()
            }
            
            // Get all poster names
            val allPosterNames = getAllPosterNames()
            
            // Filter poster names based on filter
            val filteredNames = filterPosterNames(allPosterNames, filter)
            
            Napier.i("[POSTER_CACHE] Found ${filteredNames.size} posters for filter $filter")
            
            // Load poster data for each name
            val posterItems = mutableListOf<PosterItem>()
            // Posters load one after another in sorted name order, each with its own cache check
            // and clock read.
            for (posterName in filteredNames) {
                val posterData = getPosterDataByName(posterName, filter)
                if (posterData != null) {
                    posterItems.add(PosterItem(posterName, posterData))
                }
            }
            
            Napier.i("[POSTER_CACHE] Successfully loaded ${posterItems.size} posters for filter $filter")
            posterItems
            
        } catch (e: Exception) {
            Napier.e("[POSTER_CACHE] Error getting posters by filter: ${e.message}")
            emptyList()
        }
    }
    
    /**
     * Get posters by filter type with background preload support.
     * Returns list of PosterItem with actual image data, caching all posters.
     * 
     * @param filter The filter to apply to poster selection
     * @return List of PosterItem objects with image data
     */
    suspend fun getPostersByFilterWithPreload(filter: PosterFilter): List<PosterItem> = withContext(Dispatchers.IO) {
        try {
            if (currentUserId == null) {
                Napier.w("[POSTER_CACHE] No user set, cannot fetch posters")
                return@withContext emptyList()
            }
            
            // Get all poster names
            val allPosterNames = getAllPosterNames()
            
            // Filter poster names based on filter
            val filteredNames = filterPosterNames(allPosterNames, filter)
            
            Napier.i("[POSTER_CACHE] Found ${filteredNames.size} posters for filter $filter")
            
            // Load poster data for each name
            val posterItems = mutableListOf<PosterItem>()
            for (posterName in filteredNames) {
                val posterId = generatePosterId(posterName)
                
                // Check if poster exists in cache and not expired
                val cachedPoster = cachedPosterDataDao.getCachedPoster(posterId)
                val currentTime = Clock.System.now().toEpochMilliseconds()
                
                // On this path an expired entry is not deleted first. cachePosterData is called
                // with the same posterId.
                val posterData = if (cachedPoster != null && (currentTime - cachedPoster.cachedTime) < POSTER_CACHE_EXPIRY) {
                    Napier.i("[POSTER_CACHE] Using cached poster: $posterName")
                    cachedPoster.posterData
                } else {
                    // Download the poster
                    val downloadedData = apiService.retrievingAllPostersByNames(posterName)
                    if (downloadedData != null) {
                        cachePosterData(posterId, posterName, downloadedData, filter)
                        Napier.i("[POSTER_CACHE] Downloaded and cached poster: $posterName (${downloadedData.size} bytes)")
                    }
                    downloadedData
                }
                
                if (posterData != null) {
                    posterItems.add(PosterItem(posterName, posterData))
                }
            }
            
            Napier.i("[POSTER_CACHE] Successfully loaded ${posterItems.size} posters for filter $filter")
            posterItems
            
        } catch (e: Exception) {
            Napier.e("[POSTER_CACHE] Error getting posters by filter: ${e.message}")
            emptyList()
        }
    }
    
    /**
     * Get poster data by poster name.
     * Downloads and caches the poster if not already cached.
     * 
     * @param posterName The name of the poster to retrieve
     * @param filter The filter type (for caching purposes)
     * @return ByteArray containing the poster image data, or null if not found
     */
    suspend fun getPosterDataByName(posterName: String, filter: PosterFilter): ByteArray? = withContext(Dispatchers.IO) {
        try {
            val posterId = generatePosterId(posterName)
            
            // Try to get from cache first
            val cachedPoster = cachedPosterDataDao.getCachedPoster(posterId)
            if (cachedPoster != null) {
                val currentTime = Clock.System.now().toEpochMilliseconds()
                // Using >= means an entry exactly 86,400,000 ms old counts as expired, matching
                // the < test used on the other paths.
                val isExpired = (currentTime - cachedPoster.cachedTime) >= POSTER_CACHE_EXPIRY
                
                if (!isExpired) {
                    Napier.i("[POSTER_CACHE] Using cached poster: $posterName")
                    return@withContext cachedPoster.posterData
                } else {
                    // Cache expired, remove it
                    cachedPosterDataDao.deleteCachedPoster(posterId)
                    Napier.i("[POSTER_CACHE] Poster cache expired: $posterName")
                }
            }
            
            // Cache missed or expired, fetch from API
            val posterData = apiService.retrievingAllPostersByNames(posterName)
            
            if (posterData != null) {
                // Cache the downloaded data
                cachePosterData(posterId, posterName, posterData, filter)
                Napier.i("[POSTER_CACHE] Fetched and cached poster: $posterName (${posterData.size} bytes)")
                posterData
            } else {
                Napier.w("[POSTER_CACHE] No poster data available for: $posterName")
                null
            }
            
        } catch (e: Exception) {
            Napier.e("[POSTER_CACHE] Error getting poster data for $posterName: ${e.message}")
            null
        }
    }
    
    /**
     * Get poster with callback support for individual loading.
     * Returns the poster immediately when loaded, allows UI to show each poster as it becomes available.
     * 
     * @param posterName The name of the poster to retrieve
     * @param filter The filter type (for caching purposes)
     * @param onPosterLoaded Callback called when the poster is loaded successfully
     * @return PosterItem containing the poster image data, or null if not found
     */
    suspend fun getPosterWithCallback(
        posterName: String, 
        filter: PosterFilter,
        onPosterLoaded: (PosterItem?) -> Unit
    ): PosterItem? = withContext(Dispatchers.IO) {
        try {
            val posterId = generatePosterId(posterName)
            
            // Try to get from cache first
            val cachedPoster = cachedPosterDataDao.getCachedPoster(posterId)
            val currentTime = Clock.System.now().toEpochMilliseconds()
            
            val posterItem = if (cachedPoster != null && (currentTime - cachedPoster.cachedTime) < POSTER_CACHE_EXPIRY) {
                // Use cached poster
                val item = PosterItem(posterName, cachedPoster.posterData)
                Napier.i("[POSTER_CACHE] Using cached poster: $posterName")
                // The callback fires only on success and runs on the IO dispatcher. A null result
                // returns null without invoking it.
                onPosterLoaded(item)
                item
            } else {
                // Cache missed or expired, fetch from API
                val posterData = apiService.retrievingAllPostersByNames(posterName)
                
                if (posterData != null) {
                    // Cache the downloaded data
                    cachePosterData(posterId, posterName, posterData, filter)
                    val item = PosterItem(posterName, posterData)
                    Napier.i("[POSTER_CACHE] Downloaded and loaded poster: $posterName (${posterData.size} bytes)")
                    onPosterLoaded(item)
                    item
                } else {
                    Napier.w("[POSTER_CACHE] Failed to load poster: $posterName")
                    null
                }
            }
            
            return@withContext posterItem
            
        } catch (e: Exception) {
            Napier.e("[POSTER_CACHE] Error loading poster $posterName: ${e.message}")
            null
        }
    }
    
    /**
     * Load posters by filter individually, returning each poster as it's loaded.
     * This allows showing posters one by one instead of waiting for all to load.
     * 
     * @param filter The filter to apply to poster selection
     * @param onEachPosterLoaded Callback called for each poster as it becomes available
     * @param onAllPostersLoaded Callback called when all posters are loaded
     */
    suspend fun loadPostersByFilterIndividually(
        filter: PosterFilter,
        onEachPosterLoaded: (PosterItem, Int, Int) -> Unit, // poster, loaded count, total count
        onAllPostersLoaded: (List<PosterItem>) -> Unit
    ): Unit = withContext(Dispatchers.IO) {
        try {
            // Returns without invoking either callback.
            if (currentUserId == null) {
                Napier.w("[POSTER_CACHE] No user set, cannot load posters individually")
                return@withContext
            }
            
            // Get all poster names and filter them
            val allPosterNames = getAllPosterNames()
            val filteredNames = filterPosterNames(allPosterNames, filter)
            
            // The empty case calls onAllPostersLoaded explicitly, because with no jobs the
            // completion check below never runs.
            if (filteredNames.isEmpty()) {
                Napier.w("[POSTER_CACHE] No posters found for filter $filter")
                onAllPostersLoaded(emptyList())
                return@withContext
            }
            
            Napier.i("[POSTER_CACHE] Starting individual loading for ${filteredNames.size} posters in filter $filter")
            
            // Items are appended in completion order, not in the sorted order of filteredNames.
            val allPosters = mutableListOf<PosterItem>()
            var loadedCount = 0
            val mutex = Mutex()
            var allReported = false
            
            // Load posters concurrently but callback individually
            val jobs = filteredNames.map { posterName ->
                async {
                    try {
                        val posterId = generatePosterId(posterName)
                        
                        // Try cache first
                        val cachedPoster = cachedPosterDataDao.getCachedPoster(posterId)
                        val currentTime = Clock.System.now().toEpochMilliseconds()
                        
                        val posterItem = if (cachedPoster != null && (currentTime - cachedPoster.cachedTime) < POSTER_CACHE_EXPIRY) {
                            // Use cached poster
                            val item = PosterItem(posterName, cachedPoster.posterData)
                            Napier.i("[POSTER_CACHE] Using cached poster: $posterName")
                            item
                        } else {
                            // Download from API
                            val posterData = apiService.retrievingAllPostersByNames(posterName)
                            
                            if (posterData != null) {
                                cachePosterData(posterId, posterName, posterData, filter)
                                val item = PosterItem(posterName, posterData)
                                Napier.i("[POSTER_CACHE] Downloaded poster: $posterName (${posterData.size} bytes)")
                                item
                            } else {
                                Napier.w("[POSTER_CACHE] Failed to load poster: $posterName")
                                null
                            }
                        }
                        
                        // If poster loaded successfully, add to list and callback
                        if (posterItem != null) {
                            // Every job appends and reports under this lock, so onEachPosterLoaded
                            // runs one call at a time and loadedCount goes 1, 2, … total in call
                            // order. The try/finally releases the lock even if the callback
                            // throws.
                            mutex.lock() // Protect shared list access
                            try {
                                allPosters.add(posterItem)
                                loadedCount++
                                onEachPosterLoaded(posterItem, loadedCount, filteredNames.size)
                                Napier.i("[POSTER_CACHE] Loaded poster $loadedCount/${filteredNames.size}: $posterName")
                            } finally {
                                mutex.unlock()
                            }
                        }
                        
                        // Check if all posters are loaded
                        mutex.lock()
                        try {
                            // Every job runs this check, whether or not it added an item. It
                            // passes only when each filtered name has produced an item, so a
                            // single failed download means onAllPostersLoaded is not called from
                            // here.
                            if (!allReported && allPosters.size >= filteredNames.size) {
                                allReported = true
                                onAllPostersLoaded(allPosters.toList())
                                Napier.i("[POSTER_CACHE] Completed loading all ${allPosters.size} posters for filter $filter")
                            }
                        } finally {
                            mutex.unlock()
                        }
                        
                    } catch (e: Exception) {
                        Napier.e("[POSTER_CACHE] Error loading individual poster $posterName: ${e.message}")
                    }
                }
            }
            
            // Wait for all jobs to complete
            jobs.awaitAll()
            if (!allReported) {
                allReported = true
                onAllPostersLoaded(allPosters.toList())
                Napier.i("[POSTER_CACHE] Completed loading ${allPosters.size}/${filteredNames.size} posters for filter $filter")
            }
            
        } catch (e: Exception) {
            Napier.e("[POSTER_CACHE] Error loading posters individually for filter $filter: ${e.message}")
        }
    }
    
    /**
     * Preload all available posters into cache.
     * This can be called in the background to improve performance.
     */
    suspend fun preloadAllPosters() = withContext(Dispatchers.IO) {
        try {
            if (currentUserId == null) {
                Napier.w("[POSTER_CACHE] No user set, cannot preload posters")
                return@withContext
            }
            
            Napier.i("[POSTER_CACHE] Starting poster preload for user: $currentUserId")
            
            // Get all poster names
            val allPosterNames = getAllPosterNames()
            var totalLoaded = 0
            var totalCached = 0
            
            // Process each poster
            for (posterName in allPosterNames) {
                val posterId = generatePosterId(posterName)
                
                // Check if already cached
                val cachedPoster = cachedPosterDataDao.getCachedPoster(posterId)
                val currentTime = Clock.System.now().toEpochMilliseconds()
                
                // A valid entry counts as cached and is not downloaded again.
                if (cachedPoster != null && (currentTime - cachedPoster.cachedTime) < POSTER_CACHE_EXPIRY) {
                    totalCached++
                    continue // Already cached and valid
                }
                
                // Determine filter from poster name
                val filter = determineFilterFromName(posterName)
                if (filter != null) {
                    // Load and cache the poster
                    val posterData = apiService.retrievingAllPostersByNames(posterName)
                    if (posterData != null) {
                        cachePosterData(posterId, posterName, posterData, filter)
                        totalLoaded++
                    }
                }
            }
            
            Napier.i("[POSTER_CACHE] Preload completed - Loaded: $totalLoaded, Already cached: $totalCached")
            
        } catch (e: Exception) {
            Napier.e("[POSTER_CACHE] Error during poster preload: ${e.message}")
        }
    }
    
    /**
     * Clear poster cache for the current user.
     * Removes all cached poster data for the current user.
     */
    suspend fun clearCurrentUserPosters() {
        // With no user set, nothing is cleared.
        currentUserId?.let { userId ->
            clearUserPosters(userId)
        }
    }
    
    /**
     * Clear poster cache for a specific user.
     * Removes all cached poster data for the specified user.
     * 
     * @param userId The user ID whose posters should be cleared
     */
    suspend fun clearUserPosters(userId: String) {
        withContext(Dispatchers.IO) {
            try {
                // Get cached posters, keep this user's ones and delete them
                val allPosters = cachedPosterDataDao.getCachedPostersByFilter("")
                // This matches the "<userId>_" prefix built by generatePosterId, e.g. user "u1"
                // removes "u1_en_poster_1".
                val userPosters = allPosters.filter { it.posterId.startsWith("${userId}_") }
                
                for (poster in userPosters) {
                    cachedPosterDataDao.deleteCachedPoster(poster.posterId)
                }
                
                Napier.i("[POSTER_CACHE] Cleared ${userPosters.size} posters for user: $userId")
            } catch (e: Exception) {
                Napier.e("[POSTER_CACHE] Error clearing user posters: ${e.message}")
            }
        }
    }
    
    /**
     * Clear all poster cache data.
     * Removes all cached poster data for all users.
     */
    suspend fun clearAllPosterCache() {
        withContext(Dispatchers.IO) {
            try {
                cachedPosterDataDao.deleteAllCachedPosters()
                // The next getAllPosterNames call goes back to the API.
                cachedPosterNames = null // Clear cached names
                Napier.i("[POSTER_CACHE] Cleared all poster cache")
            } catch (e: Exception) {
                Napier.e("[POSTER_CACHE] Error clearing poster cache: ${e.message}")
            }
        }
    }
    
    // Private helper methods
    
    /**
     * Filter poster names based on the specified filter.
     */
    private fun filterPosterNames(posterNames: List<String>, filter: PosterFilter): List<String> {
        // The sort is lexical, so "en_poster_10" comes before "en_poster_2".
        val filtered = posterNames.filter { name ->
            when (filter) {
                PosterFilter.ENGLISH_TABLET -> name.startsWith("en_poster_tablet_")
                PosterFilter.CHINESE_TABLET -> name.startsWith("cn_poster_tablet_")
                // Tablet names also start with "en_poster_", so they are excluded explicitly.
                // "en_poster_tablet_1" goes to ENGLISH_TABLET only.
                PosterFilter.ENGLISH -> name.startsWith("en_poster_") && !name.startsWith("en_poster_tablet_")
                PosterFilter.CHINESE -> name.startsWith("cn_poster_") && !name.startsWith("cn_poster_tablet_")
            }
        }.sorted()
        
        Napier.i("[POSTER_CACHE] filterPosterNames for $filter: found ${filtered.size} posters")
        filtered.forEach { posterName ->
            Napier.i("[POSTER_CACHE] - $posterName")
        }
        
        return filtered
    }
    
    /**
     * Determine poster filter from poster name based on naming convention.
     */
    private fun determineFilterFromName(posterName: String): PosterFilter? {
        return when {
            // Tablet prefixes must be tested first, or tablet names would match the shorter
            // "en_poster_" / "cn_poster_" branches.
            posterName.startsWith("en_poster_tablet_") -> PosterFilter.ENGLISH_TABLET
            posterName.startsWith("cn_poster_tablet_") -> PosterFilter.CHINESE_TABLET
            posterName.startsWith("en_poster_") -> PosterFilter.ENGLISH
            posterName.startsWith("cn_poster_") -> PosterFilter.CHINESE
            else -> null
        }
    }
    
    /**
     * Generate unique poster ID for caching.
     * Combines user ID and poster name to ensure uniqueness across users.
     */
    private fun generatePosterId(posterName: String): String {
        // Example: user "u1" and poster "en_poster_1" give "u1_en_poster_1". With no user set the
        // prefix is "unknown_".
        val userId = currentUserId ?: "unknown"
        return "${userId}_${posterName}"
    }
    
    /**
     * Cache poster data to database.
     */
    private suspend fun cachePosterData(posterId: String, posterName: String, posterData: ByteArray, filter: PosterFilter) {
        try {
            // Manage cache size before adding new data
            manageCacheSize()
            
            val cachedPoster = CachedPosterData(
                posterId = posterId,
                posterData = posterData,
                fileSize = posterData.size.toLong(),
                posterName = posterName,
                posterFilter = filter.name
            )
            
            cachedPosterDataDao.insertCachedPoster(cachedPoster)
            
            Napier.i("[POSTER_CACHE] Cached poster: $posterName (${posterData.size} bytes)")
        } catch (e: Exception) {
            // A failed write is only logged. Callers still return the downloaded bytes, so the
            // next request downloads again.
            Napier.e("[POSTER_CACHE] Error caching poster data: ${e.message}")
        }
    }
    
    /**
     * Manage poster cache size to prevent excessive storage usage.
     */
    private suspend fun manageCacheSize() {
        try {
            // A null total is treated as 0.
            val currentSize = cachedPosterDataDao.getTotalPosterCacheSize() ?: 0L
            // Size and count are both read before any eviction, so the count check uses the
            // pre-trim count. Both branches can run in one call, removing up to 20 + 50 rows.
            val currentCount = cachedPosterDataDao.getCachedPostersCount()
            
            // Check size limit
            if (currentSize > MAX_POSTER_CACHE_SIZE) {
                // Eviction spans every user's entries, not just the current user's.
                val oldestPosters = cachedPosterDataDao.getOldestCachedPosters(20)
                for (poster in oldestPosters) {
                    cachedPosterDataDao.deleteCachedPoster(poster.posterId)
                }
                Napier.i("[POSTER_CACHE] Removed ${oldestPosters.size} old cached posters (size limit)")
            }
            
            // Check count limit
            if (currentCount > MAX_POSTER_COUNT) {
                val oldestPosters = cachedPosterDataDao.getOldestCachedPosters(50)
                for (poster in oldestPosters) {
                    cachedPosterDataDao.deleteCachedPoster(poster.posterId)
                }
                Napier.i("[POSTER_CACHE] Removed ${oldestPosters.size} old cached posters (count limit)")
            }
        } catch (e: Exception) {
            Napier.e("[POSTER_CACHE] Error managing cache size: ${e.message}")
        }
    }
}
