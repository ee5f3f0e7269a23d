/*
 * Exposes FAQ entries and their inline images to the UI as state flows, backed by FAQCacheManager.
 * On construction it subscribes to the manager's FAQ flow and also asks the manager for data. The
 * first non-empty emission starts a one-time image preload. allFAQ is written only by that flow
 * collector, so fetch and refresh methods never set the list themselves; they record health,
 * loading and refresh flags and rebuild the image map. loadImage reads that map first, so HTML
 * rendering reuses bitmaps already loaded. A loop on viewModelScope cleans expired cache entries
 * every six hours until the scope is cancelled.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap

import com.ixnebex.lanbeza.Database.Cache.FAQCacheManager
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.AllFAQ
import com.ixnebex.lanbeza.ui.HtmlImageProvider

import io.github.aakira.napier.Napier

import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Serves HtmlImageProvider through imageBitmaps and loadImage, and BaseApiViewModel through
 * initializeWithApi; apiService is used here only as the base-class argument.
 */
class FAQViewModel(
    apiService: APIService,
    private val faqCacheManager: FAQCacheManager
) : BaseApiViewModel(apiService), HtmlImageProvider {
    // Core FAQ data from SQLite cache
    private val _allFAQ = MutableStateFlow<List<AllFAQ>>(emptyList())
    val allFAQ: StateFlow<List<AllFAQ>> = _allFAQ

    // Loading state management
    private val _isLoadingViewModel = MutableStateFlow(true)
    /**
     * Starts true so the UI shows loading before the first retrieval finishes; only non-forced
     * calls to retrieveFAQData change it, so refreshes and initializeWithApi leave it as it is.
     */
    val isLoadingViewModel: StateFlow<Boolean> = _isLoadingViewModel

    // Image preloading state
    private val _imageBitmaps = MutableStateFlow<Map<String, ImageBitmap>>(emptyMap())
    /**
     * Keyed by image URL. Every write assigns a new map rather than mutating the current one,
     * because StateFlow emits only when the new value is unequal to the old one.
     */
    override val imageBitmaps = _imageBitmaps.asStateFlow()

    /**
     * Blocks overlapping startup preloads and is read by shouldPreloadImages; preloadImages sets
     * it without checking it first.
     */
    private val _isPreloadingImages = MutableStateFlow(false)
    val isPreloadingImages = _isPreloadingImages.asStateFlow()

    // Refresh state for pull-to-refresh
    var isRefreshing: MutableState<Boolean> = mutableStateOf(false)
        private set

    // Cache health monitoring
    private val _isCacheHealthy = MutableStateFlow(true)
    /**
     * True means the last result seen was non-empty; an empty result or an exception in any fetch
     * sets it false, and retryWithBackoff loops only while it is false.
     */
    val isCacheHealthy: StateFlow<Boolean> = _isCacheHealthy

    // Background job management
    private var hasStartedCleanupTask = false
    /**
     * Set before the preload work starts, so a failed preload is not repeated unless
     * resetPreloadState clears it.
     */
    private var hasPreloadedOnStartup = false

    /**
     * Both steps only launch coroutines, so construction returns at once; the flow collector is
     * started before the cleanup loop.
     */
    init {
        // Start observing cache changes immediately - this will trigger if cache has data
        loadInitialData()

        // Start background cleanup task
        startPeriodicCacheCleanup()
    }

    private fun loadInitialData() {
        // Observe the cache manager's FAQ state flow
        viewModelScope.launch {
            // collectLatest cancels the handler of an older emission if a newer one arrives
            // mid-run; preloading is launched in its own coroutine, so new emissions do not cancel
            // it.
            faqCacheManager.getFAQFlow().collectLatest { cachedFAQ ->
                _allFAQ.value = cachedFAQ
                // An empty emission marks the cache unhealthy even when no error occurred.
                _isCacheHealthy.value = cachedFAQ.isNotEmpty()

                Napier.i("[FAQ_VIEWMODEL] Updated FAQ from SQLite cache: ${cachedFAQ.size} items")

                // If we have cached data and haven't preloaded yet, start preloading images
                if (cachedFAQ.isNotEmpty() && !hasPreloadedOnStartup) {
                    // Only the first non-empty emission triggers this (or the next one after
                    // resetPreloadState); later emissions do not reload images here.
                    triggerImagePreloading()
                }
            }
        }

        // Also fetch FAQ data through the cache manager
        viewModelScope.launch {
            // retrieveFAQData launches its own coroutine, so this outer launch finishes as soon as
            // that one is started.
            retrieveFAQData(forceRefresh = false, preloadImages = true)
        }
    }

    // Trigger image preloading when we have cached FAQ data
    private fun triggerImagePreloading() {
        // Either flag set means a preload has run or is running, so at most one startup preload is
        // in progress at a time.
        if (hasPreloadedOnStartup || _isPreloadingImages.value) return

        hasPreloadedOnStartup = true

        viewModelScope.launch {
            try {
                _isPreloadingImages.value = true
                Napier.i("[FAQ_VIEWMODEL] Starting image preloading")
                // Uses the list held at this moment; entries emitted later are not preloaded by
                // this run.
                faqCacheManager.preloadFAQImages(_allFAQ.value)

                // Update the image bitmaps state with cached images
                updateImageBitmapState()

                Napier.i("[FAQ_VIEWMODEL] Image preloading completed")
            } catch (e: Exception) {
                Napier.e("[FAQ_VIEWMODEL] Error during image preloading: ${e.message}")
            } finally {
                _isPreloadingImages.value = false
            }
        }
    }

    // Update the image bitmap state flow with current cached images
    private suspend fun updateImageBitmapState() {
        try {
            // Get cache stats to see which images are cached
            val cacheStats = faqCacheManager.getMemoryCacheStats()
            // The stats map is untyped; a missing key or a value of another type gives an empty
            // list, and the image map is then set to empty below.
            val cachedImageUrls = cacheStats["cached_image_urls"] as? List<String> ?: emptyList()

            val newImageBitmaps = mutableMapOf<String, ImageBitmap>()

            // URLs for which the manager returns null are dropped, e.g. three listed URLs with one
            // null give a map of two entries.
            cachedImageUrls.forEach { imageUrl ->
                val bitmap = faqCacheManager.getImageForUrl(imageUrl)
                if (bitmap != null) {
                    newImageBitmaps[imageUrl] = bitmap
                }
            }

            // Replaces rather than merges, so bitmaps added by loadImage or getImageForUrl whose
            // URLs are absent from the cached list are removed.
            _imageBitmaps.value = newImageBitmaps
            Napier.i("[FAQ_VIEWMODEL] Updated image bitmap state: ${newImageBitmaps.size} images")
        } catch (e: Exception) {
            Napier.e("[FAQ_VIEWMODEL] Error updating image bitmap state: ${e.message}")
        }
    }

    // Start periodic cache cleanup (every 6 hours)
    private fun startPeriodicCacheCleanup() {
        if (hasStartedCleanupTask) return

        hasStartedCleanupTask = true

        viewModelScope.launch {
            while (true) {
                // 6 × 60 × 60 × 1000 = 21,600,000 ms. The delay comes first, so the first cleanup
                // runs six hours after construction, and cancelling the scope ends the loop at the
                // delay.
                delay(6 * 60 * 60 * 1000L) // 6 hours
                try {
                    faqCacheManager.cleanupExpiredCache()
                    Napier.i("[FAQ_VIEWMODEL] Periodic cache cleanup completed")
                } catch (e: Exception) {
                    Napier.e("[FAQ_VIEWMODEL] Error during periodic cache cleanup: ${e.message}")
                }
            }
        }
    }

    // BaseApiViewModel implementation
    override suspend fun initializeWithApi() {
        Napier.i("[FAQ_VIEWMODEL] initializeWithApi called")
        // retrieveFAQData returns once its coroutine is launched, so reaching the success log
        // means the forced fetch was started; failures inside the fetch are logged by
        // retrieveFAQData itself.
        try {
            // Initialize FAQ data
            retrieveFAQData(forceRefresh = true, preloadImages = true)
            Napier.i("[FAQ_VIEWMODEL] initializeWithApi completed successfully")
        } catch (e: Exception) {
            Napier.e("[FAQ_VIEWMODEL] Error during API initialization: ${e.message}")
        }
    }

    // Central method to retrieve FAQ data through the cache manager
    private fun retrieveFAQData(forceRefresh: Boolean = false, preloadImages: Boolean = true) {
        // The loading flag is toggled only for non-forced fetches, both on entry and in finally,
        // so a forced fetch never changes isLoadingViewModel.
        viewModelScope.launch {
            try {
                if (!forceRefresh) {
                    _isLoadingViewModel.value = true
                }

                // Get FAQ from unified cache system
                val faqData = faqCacheManager.getFAQ(forceRefresh, preloadImages)

                // Health is judged from the returned list, separately from the flow collector,
                // which also sets it on each emission.
                _isCacheHealthy.value = faqData.isNotEmpty()

                // If we have data and should preload images, update the bitmap state
                if (faqData.isNotEmpty() && preloadImages) {
                    // With preloadImages false the image map is left alone; every caller in this
                    // class passes true.
                    updateImageBitmapState()
                }

                Napier.i("[FAQ_VIEWMODEL] Retrieved ${faqData.size} FAQ items")
            } catch (e: Exception) {
                Napier.e("[FAQ_VIEWMODEL] Failed to retrieve FAQ: ${e.message}")
                _isCacheHealthy.value = false
            } finally {
                if (!forceRefresh) {
                    _isLoadingViewModel.value = false
                }
            }
        }
    }

    // Get image for specific URL and remember it in the image state
    suspend fun getImageForUrl(imageUrl: String): ImageBitmap? {
        return try {
            val bitmap = faqCacheManager.getImageForUrl(imageUrl)

            // Update the image bitmap state if we got a new image
            if (bitmap != null) {
                // Copies into a new map so the StateFlow sees a new value and emits.
                val currentMap = _imageBitmaps.value.toMutableMap()
                currentMap[imageUrl] = bitmap
                _imageBitmaps.value = currentMap
            }

            bitmap
        } catch (e: Exception) {
            Napier.e("[FAQ_VIEWMODEL] Error getting image for URL $imageUrl: ${e.message}")
            null
        }
    }

    // HtmlImageProvider: memory first, then the cache manager
    override suspend fun loadImage(imageUrl: String): ImageBitmap? {
        return try {
            // A hit returns directly from the function without calling the cache manager.
            if (_imageBitmaps.value.containsKey(imageUrl)) {
                return _imageBitmaps.value[imageUrl]
            }
            val imageBitmap = faqCacheManager.getImageForUrl(imageUrl)
            if (imageBitmap != null) {

                // Map plus pair builds a new map; an existing entry for the same URL is replaced.
                _imageBitmaps.value = _imageBitmaps.value + (imageUrl to imageBitmap)
            }
            imageBitmap
        } catch (e: Exception) {
            Napier.e("Failed to load image: ${e.message}", tag = "[FAQ_VM]")
            null
        }
    }

    // Force preload images for all current FAQ
    fun preloadImages() {
        // Unlike triggerImagePreloading this has no guard and does not set hasPreloadedOnStartup,
        // so it can run again and run alongside a startup preload.
        viewModelScope.launch {
            try {
                _isPreloadingImages.value = true
                faqCacheManager.preloadFAQImages(_allFAQ.value)
                updateImageBitmapState()
                Napier.i("[FAQ_VIEWMODEL] Manual image preloading completed")
            } catch (e: Exception) {
                Napier.e("[FAQ_VIEWMODEL] Error during manual image preloading: ${e.message}")
            } finally {
                _isPreloadingImages.value = false
            }
        }
    }

    // Public method for UI to get FAQ; the parameter is not used
    fun getAllFAQ(append: Boolean = false) {
        retrieveFAQData(forceRefresh = false, preloadImages = true)
    }

    // Pull-to-refresh functionality
    fun refreshData() {
        isRefreshing.value = true
        viewModelScope.launch {
            try {
                Napier.i("[FAQ_VIEWMODEL] Manual refresh triggered")
                // Same arguments as a forced retrieveFAQData, but awaited here so isRefreshing
                // stays true until the fetch and image update finish.
                val faqData = faqCacheManager.getFAQ(true, true)
                _isCacheHealthy.value = faqData.isNotEmpty()
                if (faqData.isNotEmpty()) {
                    updateImageBitmapState()
                }
            } catch (e: Exception) {
                Napier.e("[FAQ_VIEWMODEL] Error during refresh: ${e.message}")
                _isCacheHealthy.value = false
            } finally {
                isRefreshing.value = false
            }
        }
    }

    // Force refresh through the cache manager and reset the image state
    fun forceRefresh() {
        isRefreshing.value = true
        viewModelScope.launch {
            try {
                Napier.i("[FAQ_VIEWMODEL] Force refresh triggered")
                val freshData = faqCacheManager.forceRefresh()
                _isCacheHealthy.value = freshData.isNotEmpty()

                // Clear image bitmap state and reload
                _imageBitmaps.value = emptyMap()
                if (freshData.isNotEmpty()) {
                    updateImageBitmapState()
                }

                Napier.i("[FAQ_VIEWMODEL] Force refresh completed: ${freshData.size} items")
            } catch (e: Exception) {
                Napier.e("[FAQ_VIEWMODEL] Error during force refresh: ${e.message}")
                _isCacheHealthy.value = false
            } finally {
                isRefreshing.value = false
            }
        }
    }

    // Clear cache
    fun clearCache() {
        viewModelScope.launch {
            try {
                // allFAQ is not reset here; it changes only if the cache manager's flow emits.
                faqCacheManager.clearFAQCache()
                _imageBitmaps.value = emptyMap() // Also clear UI image state
                Napier.i("[FAQ_VIEWMODEL] Cache cleared successfully")
            } catch (e: Exception) {
                Napier.e("[FAQ_VIEWMODEL] Error clearing cache: ${e.message}")
            }
        }
    }

    // Clear only image cache (keeps FAQ data)
    fun clearImageCache() {
        viewModelScope.launch {
            try {
                // FAQ entries and allFAQ are left untouched; only images are dropped.
                faqCacheManager.clearImageCache()
                _imageBitmaps.value = emptyMap() // Clear UI image state
                Napier.i("[FAQ_VIEWMODEL] Image cache cleared successfully")
            } catch (e: Exception) {
                Napier.e("[FAQ_VIEWMODEL] Error clearing image cache: ${e.message}")
            }
        }
    }

    // Get cache statistics
    fun getCacheStats() {
        viewModelScope.launch {
            try {
                // The stats are only logged; the method returns Unit, so callers get nothing back.
                val stats = faqCacheManager.getCacheStats()
                Napier.i("[FAQ_VIEWMODEL] Cache Stats: $stats")
            } catch (e: Exception) {
                Napier.e("[FAQ_VIEWMODEL] Error getting cache stats: ${e.message}")
            }
        }
    }

    // Retry with exponential backoff if cache is unhealthy
    fun retryWithBackoff() {
        viewModelScope.launch {
            // Retries start after a delay; with counts 0, 1, 2 the shift gives 1000 × 1, × 2, × 4
            // ms. If the cache is already healthy the loop body never runs and nothing is logged.
            var retryCount = 0
            val maxRetries = 3

            while (retryCount < maxRetries && !_isCacheHealthy.value) {
                try {
                    delay(1000L * (1 shl retryCount)) // 1s, 2s, 4s

                    Napier.i("[FAQ_VIEWMODEL] Retry attempt ${retryCount + 1}/$maxRetries")
                    val faqData = faqCacheManager.getFAQ(true, true)
                    _isCacheHealthy.value = faqData.isNotEmpty()
                    if (faqData.isNotEmpty()) {
                        updateImageBitmapState()
                    }

                    if (_isCacheHealthy.value) {
                        Napier.i("[FAQ_VIEWMODEL] Retry successful")
                        // break still runs the finally block, so success on the first attempt
                        // leaves retryCount at 1.
                        break
                    }
                } catch (e: Exception) {
                    Napier.e("[FAQ_VIEWMODEL] Retry ${retryCount + 1} failed: ${e.message}")
                } finally {
                    retryCount++
                }
            }

            // The health check keeps the warning off when the third attempt succeeds, since
            // retryCount is then also 3.
            if (retryCount >= maxRetries && !_isCacheHealthy.value) {
                Napier.w("[FAQ_VIEWMODEL] All retry attempts failed")
            }
        }
    }

    // Filter FAQ by category (language agnostic)
    suspend fun getFAQByCategory(category: String): List<AllFAQ> {
        return try {
            // Keeps the list order; an entry matches if either its English or its Chinese category
            // equals the argument, ignoring case.
            _allFAQ.value.filter { faq ->
                faq.englishCategory.equals(category, ignoreCase = true) ||
                        faq.chineseCategory.equals(category, ignoreCase = true)
            }
        } catch (e: Exception) {
            Napier.e("[FAQ_VIEWMODEL] Error filtering FAQ by category: ${e.message}")
            emptyList()
        }
    }

    // Search FAQ by keyword (language agnostic)
    fun searchFAQ(query: String): List<AllFAQ> {
        return try {
            // An empty or whitespace-only query returns the full list unchanged.
            if (query.isBlank()) {
                _allFAQ.value
            } else {
                _allFAQ.value.filter { faq ->
                    faq.englishTitle.contains(query, ignoreCase = true) ||
                            faq.chineseTitle.contains(query, ignoreCase = true) ||
                            faq.englishContent.contains(query, ignoreCase = true) ||
                            faq.chineseContent.contains(query, ignoreCase = true)
                }
            }
        } catch (e: Exception) {
            Napier.e("[FAQ_VIEWMODEL] Error searching FAQ: ${e.message}")
            emptyList()
        }
    }

    // Get all categories for the current locale
    fun getCategories(locale: String = "en"): List<String> {
        return try {
            // Any locale other than exactly "en" selects the Chinese category, e.g. "EN" or
            // "en-US" give Chinese; duplicates are removed before natural string sorting.
            _allFAQ.value.map { faq ->
                if (locale == "en") faq.englishCategory else faq.chineseCategory
            }.distinct().sorted()
        } catch (e: Exception) {
            Napier.e("[FAQ_VIEWMODEL] Error getting categories: ${e.message}")
            emptyList()
        }
    }

    // Check if we should preload images
    fun shouldPreloadImages(): Boolean {
        // True only when no startup preload has been started, none is running and the list has
        // data.
        return !hasPreloadedOnStartup && !_isPreloadingImages.value && _allFAQ.value.isNotEmpty()
    }

    // Reset preload state
    fun resetPreloadState() {
        // Allows the next non-empty flow emission to preload again; clearing the running flag
        // while a preload is in progress lets triggerImagePreloading start a second one.
        hasPreloadedOnStartup = false
        _isPreloadingImages.value = false
        Napier.i("[FAQ_VIEWMODEL] Preload state reset")
    }

    // Get current image cache statistics
    fun getImageCacheStats(): Map<String, Any> {
        // Describes only the view model's own bitmap map, not the cache manager's stores; the URL
        // list follows the map's iteration order.
        return mapOf(
            "memory_image_cache_size" to _imageBitmaps.value.size,
            "cached_image_urls" to _imageBitmaps.value.keys.toList(),
            "is_preloading" to _isPreloadingImages.value,
            "has_preloaded_on_startup" to hasPreloadedOnStartup
        )
    }

    // Debug method to log current state
    fun logCurrentState() {
        // Logs the in-memory flags and at most three English titles, so it is cheap to call on
        // large lists.
        Napier.i("[FAQ_VIEWMODEL] Current FAQ count: ${_allFAQ.value.size}")
        Napier.i("[FAQ_VIEWMODEL] Is loading: ${_isLoadingViewModel.value}")
        Napier.i("[FAQ_VIEWMODEL] Is refreshing: ${isRefreshing.value}")
        Napier.i("[FAQ_VIEWMODEL] Cache healthy: ${_isCacheHealthy.value}")
        Napier.i("[FAQ_VIEWMODEL] Image cache size: ${_imageBitmaps.value.size}")
        Napier.i("[FAQ_VIEWMODEL] Is preloading images: ${_isPreloadingImages.value}")

        // Log first few FAQ items for debugging
        _allFAQ.value.take(3).forEachIndexed { index, faq ->
            Napier.i("[FAQ_VIEWMODEL] FAQ $index: ${faq.englishTitle}")
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the scope stops the flow collector, the cleanup loop and any running fetch or
        // preload.
        viewModelScope.cancel()
        Napier.i("[FAQ_VIEWMODEL] ViewModel cleared")
    }
}
