/*
 * Keeps announcement lists, active announcements and announcement images in memory for the UI,
 * with the cache manager as the source of truth. Fetch methods only ask the cache manager to load;
 * the lists change when its announcement flows emit, because collectors started at construction
 * copy each non-empty emission into the state flows. Images are resolved through a chain of memory
 * map, cached bytes, cached URL and cache manager fetch. Each decoded image goes into a private
 * map, and a copy of that map is republished to the UI. The startup preload runs once until reset,
 * and a cleanup loop runs for the life of the view model's scope.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import com.ixnebex.lanbeza.Database.Cache.AnnouncementCacheManager
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ActiveAnnouncements
import com.ixnebex.lanbeza.Network.Announcements
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray
import com.ixnebex.lanbeza.ui.loadImageFromUrl
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.decodeToImageBitmap

/**
 * ViewModel for announcement data, backed by a local cache and an in-memory image cache.
 */
class AnnouncementViewModel(
    apiService: APIService,
    internal val preferencesStorage: PreferencesStorage,
    private val announcementCacheManager: AnnouncementCacheManager
) : BaseApiViewModel(apiService) {

    /**
     * Written by the cache manager's flow collector; the retrieve methods never write it
     * themselves, so a fetch is visible only once that flow emits.
     */
    internal val _announcements = MutableStateFlow<List<Announcements>>(emptyList())
    val announcements: StateFlow<List<Announcements>> = _announcements

    /**
     * Fed the same way as the announcement list, from the cache manager's active flow; it is the
     * input that filterUnseenAnnouncements narrows.
     */
    internal val _activeAnnouncements = MutableStateFlow<List<ActiveAnnouncements>>(emptyList())
    val activeAnnouncements: StateFlow<List<ActiveAnnouncements>> = _activeAnnouncements

    /**
     * Only filterUnseenAnnouncements writes this, so it stays stale until that method is called
     * again after the active list or the seen set changes.
     */
    internal val _unseenActiveAnnouncements = MutableStateFlow<List<ActiveAnnouncements>>(emptyList())
    val unseenActiveAnnouncements: StateFlow<List<ActiveAnnouncements>> = _unseenActiveAnnouncements

    /**
     * Compose state rather than a flow. The private setter only fixes the holder, so the value
     * itself is toggled by refreshData.
     */
    var isRefreshing = mutableStateOf(false)
        private set

    /**
     * Keyed by the data string of an announcement's first IMAGE block. Every lookup checks this
     * map first, and only the two clear methods and onCleared empty it.
     */
    private val memoryImageCache = mutableMapOf<String, ImageBitmap>()

    /**
     * Holds a copy of the memory map, made with toMap after each change, so that every publish is
     * a new map value that collectors see as a change.
     */
    private val _imageBitmaps = MutableStateFlow<Map<String, ImageBitmap>>(emptyMap())
    val imageBitmaps: StateFlow<Map<String, ImageBitmap>> = _imageBitmaps.asStateFlow()

    private val _isLoadingAnnouncements = MutableStateFlow(false)
    val isLoadingAnnouncements: StateFlow<Boolean> = _isLoadingAnnouncements.asStateFlow()

    private val _isLoadingActiveAnnouncements = MutableStateFlow(false)
    val isLoadingActiveAnnouncements: StateFlow<Boolean> = _isLoadingActiveAnnouncements.asStateFlow()

    private val _isPreloading = MutableStateFlow(false)
    val isPreloading: StateFlow<Boolean> = _isPreloading.asStateFlow()

    /**
     * Set at the start of a preload, not at its end, so an aborted or failed run still blocks
     * later runs until resetPreloadState clears it.
     */
    private var hasPreloadedOnStartup = false

    /**
     * Each reference holds only the most recently launched fetch, which refreshData joins; every
     * retrieve call replaces the reference.
     */
    private var announcementsJob: Job? = null
    private var activeAnnouncementsJob: Job? = null

    /**
     * Both calls only launch coroutines, so construction does not wait on the cache or on the
     * cleanup delay.
     */
    init {
        loadInitialData()
        startCacheCleanupTask()
    }

    /**
     * Two independent collectors keep running until the scope is cancelled. An empty emission is
     * ignored, so the previous list stays on screen rather than being cleared.
     */
    private fun loadInitialData() {
        viewModelScope.launch {
            announcementCacheManager.announcementsFlow.collectLatest { cachedAnnouncements ->
                if (cachedAnnouncements.isNotEmpty()) {
                    _announcements.value = cachedAnnouncements
                }
            }
        }

        viewModelScope.launch {
            announcementCacheManager.activeAnnouncementsFlow.collectLatest { cachedActive ->
                if (cachedActive.isNotEmpty()) {
                    _activeAnnouncements.value = cachedActive
                }
            }
        }
    }

    /**
     * The first cleanup runs after one full interval, not at startup. 6 × 60 × 60 × 1000 gives
     * 21,600,000 ms, which is six hours. A failure is logged and the loop carries on.
     */
    private fun startCacheCleanupTask() {
        viewModelScope.launch {
            while (true) {
                delay(6 * 60 * 60 * 1000L)
                try {
                    announcementCacheManager.cleanupExpiredCache()
                    Napier.i("[ANNOUNCEMENT] Periodic cache cleanup completed")
                } catch (e: Exception) {
                    Napier.e("[ANNOUNCEMENT] Error during periodic cache cleanup: ${e.message}")
                }
            }
        }
    }

    /**
     * Both retrieve calls launch and return at once, so the success log means both fetches have
     * started, not finished. Their own failures are caught and logged inside each launched
     * coroutine, not here.
     */
    override suspend fun initializeWithApi() {
        Napier.i("[ANNOUNCEMENT] initializeWithApi called")
        try {
            retrieveAllAnnouncements()
            retrieveActiveAnnouncements()
            Napier.i("[ANNOUNCEMENT] initializeWithApi completed successfully")
        } catch (e: Exception) {
            Napier.e("[ANNOUNCEMENT] Error during API initialization: ${e.message}")
        }
    }

    /**
     * The result is only logged; the list reaches the UI through announcementsFlow. With
     * forceRefresh true the cache manager is asked to bypass its cached copy, and the loading flag
     * is cleared in finally, even on failure.
     */
    private fun retrieveAllAnnouncements(forceRefresh: Boolean = false) {
        announcementsJob = viewModelScope.launch {
            try {
                _isLoadingAnnouncements.value = true
                val announcements = announcementCacheManager.getAnnouncements(forceRefresh)
                Napier.i("[ANNOUNCEMENT] Retrieved ${announcements.size} announcements")
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Failed to retrieve announcements: ${e.message}")
            } finally {
                _isLoadingAnnouncements.value = false
            }
        }
    }

    /**
     * Same pattern as retrieveAllAnnouncements, for the active list and its own loading flag and
     * job reference.
     */
    private fun retrieveActiveAnnouncements(forceRefresh: Boolean = false) {
        activeAnnouncementsJob = viewModelScope.launch {
            try {
                _isLoadingActiveAnnouncements.value = true
                val activeAnnouncements = announcementCacheManager.getActiveAnnouncements(forceRefresh)
                Napier.i("[ANNOUNCEMENT] Retrieved ${activeAnnouncements.size} active announcements")
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Failed to retrieve active announcements: ${e.message}")
            } finally {
                _isLoadingActiveAnnouncements.value = false
            }
        }
    }

    /**
     * Reads a snapshot of the active list and keeps entries whose status is true and whose id the
     * preference storage has not recorded as seen. For example, four active entries with three of
     * them enabled and one of those seen gives two unseen.
     */
    fun filterUnseenAnnouncements() {
        viewModelScope.launch {
            try {
                val activeAnnouncements = _activeAnnouncements.value.filter { it.announcementStatus }
                val unseenAnnouncements = activeAnnouncements.filter { active ->
                    !preferencesStorage.isAnnouncementSeen(active.announcementId)
                }
                _unseenActiveAnnouncements.value = unseenAnnouncements
                Napier.i("[ANNOUNCEMENT] Filtered ${unseenAnnouncements.size} unseen announcements out of ${activeAnnouncements.size} active announcements")
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Failed to filter unseen announcements: ${e.message}")
            }
        }
    }

    /**
     * An empty set returns before any launch, so the preferences are not touched and the unseen
     * list is not recomputed.
     */
    fun markMultipleAnnouncementsAsSeenImmediate(announcementIds: Set<String>) {
        if (announcementIds.isEmpty()) {
            Napier.i("[ANNOUNCEMENT] No announcements to mark as seen")
            return
        }
        // Ids are stored first and then filtering runs. filterUnseenAnnouncements launches its own
        // coroutine, so the unseen list updates shortly after this one ends.
        viewModelScope.launch {
            preferencesStorage.markAnnouncementsAsSeen(announcementIds)
            filterUnseenAnnouncements()
        }
    }

    /**
     * Loads an announcement image, trying memory cache, cached image data,
     * cached URL and finally the cache manager fetch, in that order.
     */
    suspend fun getImage(uuid: String): ImageBitmap? {
        // Each tier either returns an image or falls through to the next. Decode and lookup
        // failures are logged and treated as a miss, and the outer catch turns anything else into
        // a null result.
        return try {
            // Priority 1: Memory cache
            memoryImageCache[uuid]?.let {
                Napier.i("[ANNOUNCEMENT] Using memory cache for $uuid")
                return it
            }

            // Priority 2: Local cached image data
            val cachedImageData = try {
                announcementCacheManager.getCachedImageData(uuid)
            } catch (e: Exception) {
                Napier.w("[ANNOUNCEMENT] Failed to get cached image data for $uuid: ${e.message}")
                null
            }

            // An empty byte array counts as no data, so it falls through to the cached URL instead
            // of being decoded.
            if (cachedImageData != null && cachedImageData.isNotEmpty()) {
                try {
                    loadImageFromByteArray(cachedImageData)?.let { image ->
                        memoryImageCache[uuid] = image
                        _imageBitmaps.value = memoryImageCache.toMap()
                        Napier.i("[ANNOUNCEMENT] Loaded image from local cache data for $uuid (${cachedImageData.size} bytes)")
                        return image
                    } ?: Napier.w("[ANNOUNCEMENT] Failed to decode cached image data for $uuid")
                } catch (e: Exception) {
                    Napier.e("[ANNOUNCEMENT] Error decoding cached image data for $uuid: ${e.message}")
                }
            }

            // Priority 3: Cached URL
            val cachedImageUrl = try {
                announcementCacheManager.getCachedImageUrl(uuid)
            } catch (e: Exception) {
                Napier.w("[ANNOUNCEMENT] Failed to get cached URL for $uuid: ${e.message}")
                null
            }

            if (cachedImageUrl != null) {
                try {
                    // A null result from loadImageFromUrl runs the elvis branch and falls through
                    // to the fetch tier, the same as an exception does.
                    loadImageFromUrl(cachedImageUrl)?.let { image ->
                        memoryImageCache[uuid] = image
                        _imageBitmaps.value = memoryImageCache.toMap()

                        // The image is already returned; this background copy stores the bytes so
                        // that a later call can hit the cached-data tier instead of the URL.
                        viewModelScope.launch(Dispatchers.IO) {
                            try {
                                announcementCacheManager.cacheImageFromUrl(cachedImageUrl, uuid)
                            } catch (e: Exception) {
                                Napier.w("[ANNOUNCEMENT] Failed to cache image for $uuid: ${e.message}")
                            }
                        }

                        Napier.i("[ANNOUNCEMENT] Loaded image from cached URL for $uuid")
                        return image
                    } ?: Napier.w("[ANNOUNCEMENT] Failed to load image from cached URL for $uuid")
                } catch (e: Exception) {
                    Napier.e("[ANNOUNCEMENT] Error loading from cached URL for $uuid: ${e.message}")
                }
            }

            // Priority 4: Fetch via cache manager
            Napier.i("[ANNOUNCEMENT] Fetching image data via cache manager for $uuid")
            // Last resort; the cache manager decides how the bytes are obtained. Null or empty
            // data leads to the "No image available" path.
            val imageData = try {
                announcementCacheManager.getImageData(uuid)
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Failed to get image data via cache manager for $uuid: ${e.message}")
                null
            }

            if (imageData != null && imageData.isNotEmpty()) {
                try {
                    loadImageFromByteArray(imageData)?.let { image ->
                        memoryImageCache[uuid] = image
                        _imageBitmaps.value = memoryImageCache.toMap()
                        Napier.i("[ANNOUNCEMENT] Loaded image from fetched data for $uuid (${imageData.size} bytes)")
                        return image
                    } ?: Napier.w("[ANNOUNCEMENT] Failed to decode fetched image data for $uuid")
                } catch (e: Exception) {
                    Napier.e("[ANNOUNCEMENT] Error decoding fetched image data for $uuid: ${e.message}")
                }
            }

            Napier.w("[ANNOUNCEMENT] No image available for $uuid")
            null
        } catch (e: Exception) {
            Napier.e("[ANNOUNCEMENT] Error getting image: ${e.message}")
            null
        }
    }

    /**
     * The library decoder runs first. Only if it throws does decoding retry on the IO dispatcher
     * with decodeToImageBitmap. If the first decoder returns null without throwing, that null is
     * returned and the fallback is not tried.
     */
    private suspend fun loadImageFromByteArray(imageData: ByteArray): ImageBitmap? {
        return try {
            loadImageBitmapFromByteArray(imageData)
        } catch (e: Exception) {
            Napier.e("[ANNOUNCEMENT] Error loading image from byte array: ${e.message}")
            try {
                withContext(Dispatchers.IO) {
                    imageData.decodeToImageBitmap()
                }
            } catch (fallbackException: Exception) {
                Napier.e("[ANNOUNCEMENT] Fallback method also failed: ${fallbackException.message}")
                null
            }
        }
    }

    /**
     * Preloads announcement images once per startup, loading locally cached ones first.
     */
    suspend fun preloadAnnouncementsAndImagesWithLocalPriority(): Boolean {
        // Prevent duplicate preloading
        if (_isPreloading.value) {
            // This check together with the hasPreloadedOnStartup check means a second caller gets
            // false at once, whether a run is in progress or has already finished.
            Napier.i("[ANNOUNCEMENT] Already preloading, skipping duplicate request")
            return false
        }

        if (hasPreloadedOnStartup) {
            Napier.i("[ANNOUNCEMENT] Startup preload already completed, skipping")
            return false
        }

        try {
            _isPreloading.value = true
            // Set before any work, so an early return below still counts as the one startup
            // preload.
            hasPreloadedOnStartup = true
            Napier.i("[ANNOUNCEMENT] Starting local-priority announcement and image preload")

            // Step 1: Ensure announcements are loaded
            if (_announcements.value.isEmpty()) {
                Napier.i("[ANNOUNCEMENT] No announcements in memory, fetching fresh data")
                // Both fetches are launched with forceRefresh true. The wait below watches only
                // the announcement list, so the active list may still be loading when images
                // start.
                retrieveAllAnnouncements(forceRefresh = true)
                retrieveActiveAnnouncements(forceRefresh = true)

                var retryCount = 0
                // Polls every 300 ms for up to 10 tries, about three seconds in all, for the
                // collector to publish a non-empty list.
                while (_announcements.value.isEmpty() && retryCount < 10) {
                    delay(300)
                    retryCount++
                }

                if (_announcements.value.isEmpty()) {
                    Napier.w("[ANNOUNCEMENT] No announcements loaded after waiting, aborting preload")
                    return false
                }
            }

            // Step 2: Get and filter images to preload
            val currentAnnouncements = _announcements.value
            // Only the first IMAGE block of each announcement counts. For example, announcements
            // with images a, a, b, where b is already in memory, give one uuid: a.
            val allImageUuids = currentAnnouncements.mapNotNull { announcement ->
                announcement.announcementContent
                    .firstOrNull { it.type == "IMAGE" }
                    ?.data
            }.distinct().filter { uuid -> !memoryImageCache.containsKey(uuid) }

            Napier.i("[ANNOUNCEMENT] Found ${allImageUuids.size} new images to preload (${memoryImageCache.size} already in memory)")

            // Returns true here, since a preload with nothing left to load counts as success;
            // finally still clears the preloading flag.
            if (allImageUuids.isEmpty()) {
                Napier.i("[ANNOUNCEMENT] All images already in memory cache")
                return true
            }

            // Step 3: Cache status analysis
            val imageUuidsWithLocalData = mutableMapOf<String, String>()
            var localDataCount = 0
            var localUrlCount = 0
            var networkNeededCount = 0

            // Both lookups run for every uuid, even when data is found, but the when picks the
            // first match, so data outranks a URL.
            for (uuid in allImageUuids) {
                // Lookup failures count as "not cached"
                val hasLocalData = try {
                    val cachedData = announcementCacheManager.getCachedImageData(uuid)
                    cachedData != null && cachedData.isNotEmpty()
                } catch (e: Exception) {
                    false
                }
                val hasLocalUrl = try {
                    announcementCacheManager.getCachedImageUrl(uuid) != null
                } catch (e: Exception) {
                    false
                }

                when {
                    hasLocalData -> {
                        localDataCount++
                        imageUuidsWithLocalData[uuid] = "LOCAL_DATA"
                    }
                    hasLocalUrl -> {
                        localUrlCount++
                        imageUuidsWithLocalData[uuid] = "LOCAL_URL"
                    }
                    else -> {
                        networkNeededCount++
                        imageUuidsWithLocalData[uuid] = "NETWORK_REQUIRED"
                    }
                }
            }

            Napier.i("[ANNOUNCEMENT] Cache analysis - Local data: $localDataCount, Local URL: $localUrlCount, Network needed: $networkNeededCount")

            // Step 4: Process with local-first priority
            val sortedUuids = allImageUuids.sortedBy { uuid ->
                when (imageUuidsWithLocalData[uuid]) {
                    "LOCAL_DATA" -> 1  // Highest priority
                    "LOCAL_URL" -> 2   // Medium priority
                    "NETWORK_REQUIRED" -> 3  // Lowest priority
                    else -> 4
                }
            }

            // Two images load in parallel per batch. Five uuids make batches of 2, 2 and 1, each
            // followed by a 100 ms pause.
            val batchSize = 2
            var successCount = 0
            var localDataUsed = 0
            var urlUsed = 0
            var networkUsed = 0

            // The list was sorted by status with a stable sort, so the local-data uuids come
            // first, and within one status the original announcement order is kept.
            for (batch in sortedUuids.chunked(batchSize)) {
                // coroutineScope returns only when every child has finished. That includes the
                // background cacheImageFromUrl launched below, so a batch also waits for its disk
                // writes.
                coroutineScope {
                    batch.forEach { uuid ->
                        launch {
                            // The status from the analysis step is reused and not re-checked, so a
                            // cache that changed since then is found only when the lookups below
                            // run again.
                            val localStatus = imageUuidsWithLocalData[uuid]
                            var loadSuccessful = false

                            // Try local data first
                            if (localStatus == "LOCAL_DATA") {
                                try {
                                    val cachedImageData = announcementCacheManager.getCachedImageData(uuid)
                                    if (cachedImageData != null && cachedImageData.isNotEmpty()) {
                                        val image = loadImageFromByteArray(cachedImageData)
                                        if (image != null) {
                                            // This path writes memoryImageCache and publishes
                                            // imageBitmaps. The network fallback goes
                                            // through getImage, which does publish.
                                            memoryImageCache[uuid] = image
                                            _imageBitmaps.value = memoryImageCache.toMap()
                                            localDataUsed++
                                            successCount++
                                            loadSuccessful = true
                                            Napier.i("[ANNOUNCEMENT] Preloaded LOCAL DATA for $uuid")
                                        }
                                    }
                                } catch (e: Exception) {
                                    Napier.w("[ANNOUNCEMENT] Failed to load local data for $uuid: ${e.message}")
                                }
                            }

                            // Try local URL
                            if (!loadSuccessful && localStatus in listOf("LOCAL_DATA", "LOCAL_URL")) {
                                // A LOCAL_DATA uuid whose bytes failed to decode also reaches this
                                // tier, because of the status list check, before falling back to
                                // the network.
                                val cachedUrl = announcementCacheManager.getCachedImageUrl(uuid)
                                if (cachedUrl != null && cachedUrl.isNotEmpty()) {
                                    try {
                                        val image = loadImageFromUrl(cachedUrl)
                                        if (image != null) {
                                            memoryImageCache[uuid] = image
                                            _imageBitmaps.value = memoryImageCache.toMap()
                                            urlUsed++
                                            successCount++
                                            loadSuccessful = true
                                            Napier.i("[ANNOUNCEMENT] Preloaded LOCAL URL for $uuid")

                                            // Background cache for future use
                                            launch(Dispatchers.IO) {
                                                try {
                                                    announcementCacheManager.cacheImageFromUrl(cachedUrl, uuid)
                                                } catch (e: Exception) {
                                                    Napier.w("[ANNOUNCEMENT] Failed to cache image for $uuid: ${e.message}")
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        Napier.w("[ANNOUNCEMENT] Failed to load from local URL for $uuid: ${e.message}")
                                    }
                                }
                            }

                            // Network fallback
                            if (!loadSuccessful) {
                                // NETWORK_REQUIRED uuids come straight here. getImage repeats the
                                // memory, data and URL checks before fetching, and it publishes to
                                // the image map itself.
                                try {
                                    val image = getImage(uuid)
                                    if (image != null) {
                                        successCount++
                                        networkUsed++
                                        Napier.i("[ANNOUNCEMENT] Preloaded via NETWORK for $uuid")
                                    }
                                } catch (e: Exception) {
                                    Napier.w("[ANNOUNCEMENT] Failed to preload network image $uuid: ${e.message}")
                                }
                            }
                        }
                    }
                }
                // The pause runs after every batch, the last one included.
                delay(100)
            }

            Napier.i("[ANNOUNCEMENT] Local-priority preload completed!")
            Napier.i("[ANNOUNCEMENT] Results: $successCount/${allImageUuids.size} images loaded")
            Napier.i("[ANNOUNCEMENT] Methods used: Local data: $localDataUsed, URLs: $urlUsed, Network: $networkUsed")
            Napier.i("[ANNOUNCEMENT] Total in memory cache: ${memoryImageCache.size}")

            // True means the run finished, not that every image loaded; successCount may be lower
            // than the number of uuids.
            return true
        } catch (e: Exception) {
            Napier.e("[ANNOUNCEMENT] Error in local-priority preload: ${e.message}")
            return false
        } finally {
            // Runs on every exit, early returns included, so the flag cannot stay set after a run.
            // hasPreloadedOnStartup stays true.
            _isPreloading.value = false
        }
    }

    fun refreshData() {
        // Both retrieve calls only launch and return. isRefreshing is cleared once both
        // launched fetches finish.
        isRefreshing.value = true
        // The two retrieve calls inside this coroutine replace the job fields first, so the joins
        // below wait on these fetches and not on older ones.
        viewModelScope.launch {
            try {
                retrieveAllAnnouncements(forceRefresh = true)
                retrieveActiveAnnouncements(forceRefresh = true)
                announcementsJob?.join()
                activeAnnouncementsJob?.join()
            } finally {
                isRefreshing.value = false
            }
        }
    }

    /**
     * Memory is cleared only after the cache manager call returns; if that call throws, the
     * in-memory images and the published map stay as they were.
     */
    fun clearAllCaches() {
        viewModelScope.launch {
            try {
                announcementCacheManager.clearAllCache()
                memoryImageCache.clear()
                _imageBitmaps.value = emptyMap()
                Napier.i("[ANNOUNCEMENT] All caches cleared")
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Failed to clear caches: ${e.message}")
            }
        }
    }

    /**
     * Drops only images, both the cache manager's and the in-memory ones; the announcement lists
     * are kept.
     */
    fun clearImageCaches() {
        viewModelScope.launch {
            try {
                announcementCacheManager.clearImageCache()
                memoryImageCache.clear()
                _imageBitmaps.value = emptyMap()
                Napier.i("[ANNOUNCEMENT] Image caches cleared")
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Failed to clear image caches: ${e.message}")
            }
        }
    }

    /**
     * Same call as the periodic loop, run once on demand; it does not reset the six-hour timer.
     */
    fun cleanupExpiredCache() {
        viewModelScope.launch {
            try {
                announcementCacheManager.cleanupExpiredCache()
                Napier.i("[ANNOUNCEMENT] Manual cache cleanup completed")
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Error during manual cache cleanup: ${e.message}")
            }
        }
    }

    /**
     * Preloads all announcement images not yet in memory, in batches of three.
     */
    fun preloadImagesEnhanced() {
        // Unlike the startup preload, this checks no preload flags and never sets them, so it can
        // run any number of times and alongside another preload.
        viewModelScope.launch {
            try {
                val allAnnouncements = _announcements.value
                Napier.i("[ANNOUNCEMENT] Starting enhanced image preload for ${allAnnouncements.size} announcements")

                // Uses the same uuid rule as the startup preload: the first IMAGE block of each
                // announcement, without duplicates, skipping uuids already in memory.
                val imageUuids = allAnnouncements.mapNotNull { announcement ->
                    announcement.announcementContent
                        .firstOrNull { it.type == "IMAGE" }
                        ?.data
                }.distinct().filter { !memoryImageCache.containsKey(it) }

                Napier.i("[ANNOUNCEMENT] Found ${imageUuids.size} new images to preload")

                if (imageUuids.isNotEmpty()) {
                    // Three images load in parallel per batch; seven uuids make batches of 3, 3
                    // and 1. Every image goes through getImage, and a null result counts as a
                    // failure.
                    val batchSize = 3
                    var successCount = 0
                    var failureCount = 0

                    for (batch in imageUuids.chunked(batchSize)) {
                        coroutineScope {
                            batch.forEach { uuid ->
                                launch {
                                    try {
                                        val image = getImage(uuid)
                                        if (image != null) {
                                            successCount++
                                        } else {
                                            failureCount++
                                        }
                                    } catch (e: Exception) {
                                        failureCount++
                                        Napier.w("[ANNOUNCEMENT] Failed to preload image $uuid: ${e.message}")
                                    }
                                }
                            }
                        }
                        delay(100)
                    }

                    Napier.i("[ANNOUNCEMENT] Enhanced preload completed. Success: $successCount, Failures: $failureCount, Total cached: ${memoryImageCache.size}")
                } else {
                    Napier.i("[ANNOUNCEMENT] All images already cached")
                }
            } catch (e: Exception) {
                Napier.e("[ANNOUNCEMENT] Error during enhanced image preload: ${e.message}")
            }
        }
    }

    /**
     * Returns a snapshot. The key list is copied, so later cache changes do not alter a map
     * already returned.
     */
    fun getMemoryCacheStats(): Map<String, Any> {
        return mapOf(
            "memory_cache_size" to memoryImageCache.size,
            "cached_image_keys" to memoryImageCache.keys.toList(),
            "announcements_count" to _announcements.value.size,
            "active_announcements_count" to _activeAnnouncements.value.size,
            "unseen_announcements_count" to _unseenActiveAnnouncements.value.size,
            "is_loading_announcements" to _isLoadingAnnouncements.value,
            "is_loading_active_announcements" to _isLoadingActiveAnnouncements.value
        )
    }

    /**
     * Logs counts, then the titles of at most the first three announcements.
     */
    fun logCurrentState() {
        Napier.i("[ANNOUNCEMENT] Current announcements count: ${_announcements.value.size}")
        Napier.i("[ANNOUNCEMENT] Current active announcements count: ${_activeAnnouncements.value.size}")
        Napier.i("[ANNOUNCEMENT] Is loading announcements: ${_isLoadingAnnouncements.value}")
        Napier.i("[ANNOUNCEMENT] Is loading active announcements: ${_isLoadingActiveAnnouncements.value}")
        Napier.i("[ANNOUNCEMENT] Memory cache size: ${memoryImageCache.size}")

        _announcements.value.take(3).forEachIndexed { index, announcement ->
            Napier.i("[ANNOUNCEMENT] Announcement $index: ${announcement.announcementTitle}")
            // Uses any rather than the first IMAGE block that preloading uses; both give the same
            // yes or no answer, since a first block exists whenever any block does.
            val hasImage = announcement.announcementContent.any { it.type == "IMAGE" }
            Napier.i("[ANNOUNCEMENT] Announcement $index has image: $hasImage")
        }
    }

    /**
     * True only when no startup preload has started since the last reset, none is running, and at
     * least one announcement's first IMAGE block names a uuid not yet in memory.
     */
    fun shouldPreload(): Boolean {
        val hasAnnouncements = _announcements.value.isNotEmpty()
        val hasUncachedImages = hasAnnouncements && _announcements.value.any { announcement ->
            val imageUuid = announcement.announcementContent
                .firstOrNull { it.type == "IMAGE" }?.data
            imageUuid != null && !memoryImageCache.containsKey(imageUuid)
        }

        // For example, with one uncached image but hasPreloadedOnStartup already true, the result
        // is false until resetPreloadState runs.
        val shouldPreload = !hasPreloadedOnStartup &&
                !_isPreloading.value &&
                hasUncachedImages

        Napier.i("[ANNOUNCEMENT] Should preload check - hasAnnouncements: $hasAnnouncements, hasUncachedImages: $hasUncachedImages, result: $shouldPreload")
        return shouldPreload
    }

    /**
     * Lets the startup preload run again; images already in memory are kept and skipped on the
     * next run.
     */
    fun resetPreloadState() {
        hasPreloadedOnStartup = false
        _isPreloading.value = false
        Napier.i("[ANNOUNCEMENT] Preload state reset")
    }

    /**
     * Clears the image map and cancels the scope, which stops the cleanup loop, the cache flow
     * collectors and any fetch or preload still running.
     */
    override fun onCleared() {
        super.onCleared()
        memoryImageCache.clear()
        viewModelScope.cancel()
    }
}
