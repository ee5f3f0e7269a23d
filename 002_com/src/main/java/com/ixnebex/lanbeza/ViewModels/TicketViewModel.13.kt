package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.TicketMessageCacheManager
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray
import com.ixnebex.lanbeza.ui.loadImageFromUrl
import androidx.compose.ui.graphics.ImageBitmap
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class TicketViewModel(
    private val apiManager: ApiManager,
    private val messageCache: TicketMessageCacheManager,
    private val applicationScope: CoroutineScope,
) : BaseApiViewModel() {

    /**
     * Always replaced with a fresh copy of memoryImageCache, so collectors never hold the mutable
     * map itself.
     */
    private val _imageBitmaps = MutableStateFlow<Map<String, ImageBitmap>>(emptyMap())
    /**
     * Keyed by imageId only, so the same imageId under two tickets shares one entry.
     */
    private val memoryImageCache = mutableMapOf<String, ImageBitmap>()

    /**
     * 从缓存或下载获取图片
     */
    suspend fun getImageWithCache(ticketId: String, imageId: String): ImageBitmap? {
        // Every failure is logged and turned into null, so callers never see an exception from
        // this lookup.
        return try {
            // 1. 检查内存缓存
            memoryImageCache[imageId]?.let {
                Napier.i("[TicketViewModel] Using memory cache for $imageId")
                return it
            }

            // 2. 首先尝试从缓存数据加载
            val cachedImageData = try {
                withContext(applicationScope.coroutineContext) {
                    messageCache.getImageDataWithCache(ticketId, imageId)
                }
            } catch (e: Exception) {
                // A failed cache read counts as a miss and falls through to the cached-URL step.
                Napier.w("[TicketViewModel] Failed to get cached image data for $imageId: ${e.message}")
                null
            }

            // An empty byte array also counts as a miss.
            if (cachedImageData != null && cachedImageData.isNotEmpty()) {
                try {
                    val imageBitmap = loadImageBitmapFromByteArray(cachedImageData)
                    // If decoding gives null, fall through to the next source instead of
                    // returning.
                    if (imageBitmap != null) {
                        // 缓存到内存
                        memoryImageCache[imageId] = imageBitmap
                        _imageBitmaps.value = memoryImageCache.toMap()
                        Napier.i("[TicketViewModel] Loaded image from cached data for $imageId (${cachedImageData.size} bytes)")
                        return imageBitmap
                    }
                } catch (e: Exception) {
                    Napier.e("[TicketViewModel] Error decoding cached image data for $imageId: ${e.message}")
                }
            }

            // 3. 如果缓存数据不可用，尝试从缓存URL加载
            val cachedUrl = try {
                withContext(applicationScope.coroutineContext) {
                    messageCache.getImageWithCache(ticketId, imageId)
                }
            } catch (e: Exception) {
                Napier.w("[TicketViewModel] Failed to get cached URL for $imageId: ${e.message}")
                null
            }

            if (cachedUrl != null) {
                try {
                    val imageBitmap = loadImageFromUrl(url = cachedUrl)
                    if (imageBitmap != null) {
                        // 缓存到内存
                        memoryImageCache[imageId] = imageBitmap
                        _imageBitmaps.value = memoryImageCache.toMap()
                        // 在后台重新缓存该URL的图片
                        applicationScope.launch(Dispatchers.IO) {
                            messageCache.cacheImageFromUrl(imageId, ticketId, cachedUrl)
                        }
                        Napier.i("[TicketViewModel] Loaded image from cached URL for $imageId")
                        return imageBitmap
                    }
                } catch (e: Exception) {
                    Napier.e("[TicketViewModel] Error loading from cached URL for $imageId: ${e.message}")
                }
            }

            // 4. 如果缓存都无效，获取新URL
            Napier.i("[TicketViewModel] Fetching fresh image URL for $imageId")
            // A fresh-URL result goes only to memory; nothing here writes it to messageCache.
            val freshUrl = fetchDownloadUrl(ticketId, imageId)
            if (freshUrl != null) {
                try {
                    val imageBitmap = loadImageFromUrl(url = freshUrl)
                    if (imageBitmap != null) {
                        // 缓存到内存
                        memoryImageCache[imageId] = imageBitmap
                        _imageBitmaps.value = memoryImageCache.toMap()
                        Napier.i("[TicketViewModel] Loaded image from fresh URL for $imageId")
                        return imageBitmap
                    }
                } catch (e: Exception) {
                    Napier.e("[TicketViewModel] Error loading from fresh URL for $imageId: ${e.message}")
                }
            }

            // Reached when all three sources failed or yielded null.
            Napier.w("[TicketViewModel] No image available for $imageId")
            return null
        } catch (e: Exception) {
            Napier.e("[TicketViewModel] Error getting image with cache: ${e.message}")
            return null
        }
    }

}
