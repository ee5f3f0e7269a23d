/*
 * Keeps the FAQ list for a screen and exposes it as state flows, together with loading and
 * cache-health flags. The list is filled first from the cache manager's stored list, then from its
 * update flow. refreshData asks the manager to fetch again, and new data reaches the list only
 * through that flow. Search, category filtering and the category list are worked out from the
 * current list each time they are called. Images are loaded through the manager and kept in a map
 * keyed by URL, which clearCache empties.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixnebex.lanbeza.Database.Cache.FAQCacheManager
import com.ixnebex.lanbeza.Network.AllFAQ
import com.ixnebex.lanbeza.ui.HtmlImageProvider

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class FAQViewModel(
    private val faqCacheManager: FAQCacheManager
) : ViewModel(), HtmlImageProvider {

    /**
     * Written only inside loadFAQFromDatabase. The query methods below read its current value.
     */
    private val _allFAQ = MutableStateFlow<List<AllFAQ>>(emptyList())
    val allFAQ: StateFlow<List<AllFAQ>> = _allFAQ.asStateFlow()

    /**
     * Starts true so the screen shows loading before the first cache read. It stays true when the
     * cache is empty and the flow has not emitted yet.
     */
    private val _isLoadingViewModel = MutableStateFlow(true)
    val isLoadingViewModel: StateFlow<Boolean> = _isLoadingViewModel.asStateFlow()

    /**
     * Also serves as a guard, so a refresh requested while another is running is dropped.
     */
    var isRefreshing: MutableState<Boolean> = mutableStateOf(false)
        private set

    /**
     * Turns false on an empty emission or a thrown error. Any non-empty emission sets it back to
     * true.
     */
    private val _isCacheHealthy = MutableStateFlow(true)
    val isCacheHealthy: StateFlow<Boolean> = _isCacheHealthy.asStateFlow()

    private val _imageBitmaps = MutableStateFlow<Map<String, ImageBitmap>>(emptyMap())
    override val imageBitmaps = _imageBitmaps.asStateFlow()

    init {
        // Loading starts when the view model is created, and the collection runs in
        // viewModelScope.
        loadFAQFromDatabase()
    }

    private fun loadFAQFromDatabase() {
        viewModelScope.launch {
            try {
                _isLoadingViewModel.value = true
                val cached = faqCacheManager.getCachedFAQList()
                // An empty cached list leaves loading set, so the screen waits for the flow.
                if (cached.isNotEmpty()) {
                    _allFAQ.value = cached
                    _isCacheHealthy.value = true
                    _isLoadingViewModel.value = false
                }

                // 监听缓存更新
                faqCacheManager.getFAQFlow().collectLatest { faqList ->
                    _allFAQ.value = faqList
                    // An empty emission still ends loading. For example, a list of 0 items gives
                    // healthy = false and loading = false.
                    _isCacheHealthy.value = faqList.isNotEmpty()
                    _isLoadingViewModel.value = false
                }

            } catch (e: Exception) {
                // Reached when the cache read or the collection throws. After this the list is no
                // longer updated.
                Napier.e("Failed to load FAQ: ${e.message}", tag = "[FAQ_VM]")
                _isCacheHealthy.value = false
                _isLoadingViewModel.value = false
            }
        }
    }


    fun refreshData() {
        // The check and the set both happen before launch. A second call during a refresh returns
        // here.
        if (isRefreshing.value) return

        isRefreshing.value = true

        viewModelScope.launch {
            try {
                // 直接刷新 FAQ 数据
                try {
                    // The result is ignored. The shown list changes only if the manager's flow
                    // emits.
                    faqCacheManager.getFAQ(forceRefresh = true)
                } catch (e: Exception) {
                    Napier.e("FAQ refresh failed: ${e.message}", tag = "[FAQ_VM]")
                    _isCacheHealthy.value = false
                }
            } finally {
                // finally clears the flag on success, failure or cancellation.
                isRefreshing.value = false
            }
        }
    }

    override suspend fun loadImage(imageUrl: String): ImageBitmap? {
        return try {
            // A hit returns without calling the manager. Two overlapping calls for the same new
            // URL both fetch it.
            if (_imageBitmaps.value.containsKey(imageUrl)) {
                return _imageBitmaps.value[imageUrl]
            }
            val imageBitmap = faqCacheManager.getImageForUrl(imageUrl)
            if (imageBitmap != null) {

                // A new map is assigned so the StateFlow emits. A null result is not stored, so
                // the next call tries again.
                _imageBitmaps.value = _imageBitmaps.value + (imageUrl to imageBitmap)
            }
            imageBitmap
        } catch (e: Exception) {
            Napier.e("Failed to load image: ${e.message}", tag = "[FAQ_VM]")
            null
        }
    }

    suspend fun getImageForUrl(imageUrl: String): ImageBitmap? {
        return loadImage(imageUrl)
    }

    fun searchFAQ(query: String): List<AllFAQ> {
        return try {
            // A blank query such as "  " returns the whole list. Otherwise an item matches if any
            // of the four fields contains the query, ignoring case.
            if (query.isBlank()) _allFAQ.value else {
                _allFAQ.value.filter {
                    it.englishTitle.contains(query, ignoreCase = true) ||
                            it.chineseTitle.contains(query, ignoreCase = true) ||
                            it.englishContent.contains(query, ignoreCase = true) ||
                            it.chineseContent.contains(query, ignoreCase = true)
                }
            }
        } catch (e: Exception) {
            Napier.e("FAQ search failed: ${e.message}", tag = "[FAQ_VM]")
            emptyList()
        }
    }

    /**
     * Matches either the English or the Chinese category name, ignoring case.
     */
    suspend fun getFAQByCategory(category: String): List<AllFAQ> {
        return try {
            _allFAQ.value.filter {
                it.englishCategory.equals(category, ignoreCase = true) ||
                        it.chineseCategory.equals(category, ignoreCase = true)
            }
        } catch (e: Exception) {
            Napier.e("Failed to filter FAQ by category: ${e.message}", tag = "[FAQ_VM]")
            emptyList()
        }
    }

    /**
     * Any locale other than exactly "en" gives Chinese names. The result has duplicates removed
     * and is sorted.
     */
    fun getCategories(locale: String = "en"): List<String> {
        return try {
            _allFAQ.value.map {
                if (locale == "en") it.englishCategory else it.chineseCategory
            }.distinct().sorted()
        } catch (e: Exception) {
            Napier.e("Failed to get categories: ${e.message}", tag = "[FAQ_VM]")
            emptyList()
        }
    }

    fun clearCache() {
        viewModelScope.launch {
            try {
                // The image map is cleared only if the manager's clear succeeds.
                faqCacheManager.clearFAQCache()
                // 清除内存中的图片缓存
                _imageBitmaps.value = emptyMap()
            } catch (e: Exception) {
                Napier.e("Failed to clear cache: ${e.message}", tag = "[FAQ_VM]")
            }
        }
    }

    /**
     * Returns nothing. The stats only go to the debug log.
     */
    fun getCacheStats() {
        viewModelScope.launch {
            try {
                val stats = faqCacheManager.getCacheStats()
                Napier.d("Cache stats: $stats", tag = "[FAQ_VM]")
            } catch (e: Exception) {
                Napier.e("Failed to get cache stats: ${e.message}", tag = "[FAQ_VM]")
            }
        }
    }

}
