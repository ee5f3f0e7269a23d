package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedAIImageData
import com.ixnebex.lanbeza.Network.AIChat
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class AIViewModel: ViewModel() {

    private val _currentChatId = MutableStateFlow<Int?>(null)

    private val _chatsList = MutableStateFlow<List<AIChat>>(emptyList())

    private var chatsCursor: String? = null
    private var hasMoreChats = false

    fun clearMessageCache(chatId: Int? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            clearMessageCacheJob(chatId, this@AIViewModel)
        }
    }

    // 清理旧的图片缓存
    fun cleanupOldImageCache(daysToKeep: Int = 7) {
        viewModelScope.launch(Dispatchers.IO) {
            cleanupOldImageCacheJob(daysToKeep, this@AIViewModel)
        }
    }

    // 下载并缓存图片
    @OptIn(ExperimentalTime::class)
    suspend fun downloadAndCacheImage(imageUuid: String): ByteArray? {
        // 首先检查内存缓存
        uploadedImageCache[imageUuid]?.let { return it }

        return withContext(Dispatchers.IO) {
            try {
                // 然后检查本地数据库缓存
                cachedAIImageDataDao.getImageData(imageUuid)?.let { cachedData ->
                    putImageCache(imageUuid, cachedData.imageData)
                    // return@withContext leaves the whole IO block, so a database hit skips the
                    // network download.
                    return@withContext cachedData.imageData
                }
            } catch (e: Exception) {
                // A failed database read is only logged, and the image is then fetched from the
                // network.
                Napier.w("Failed to load cached image", tag = "[AIViewModel]")
            }

            // Reached on a database miss or read failure. A missing URL, missing data or any
            // network error gives null instead of throwing.
            return@withContext try {
                // 获取下载URL
                val downloadUrl = apiService.getAIImageDownloadUrl(imageUuid) ?: return@withContext null

                // 下载图片数据
                val imageData = apiService.downloadImage(downloadUrl) ?: return@withContext null

                // 缓存到内存
                putImageCache(imageUuid, imageData)

                // 缓存到数据库
                try {
                    // The memory cache is already filled, so a failed database write still returns
                    // the downloaded bytes.
                    val cachedImageData = CachedAIImageData(
                        uuid = imageUuid,
                        imageData = imageData,
                        cachedAt = Clock.System.now().toEpochMilliseconds()
                    )
                    cachedAIImageDataDao.insertImageData(cachedImageData)
                } catch (e: Exception) {
                    Napier.w("Failed to cache downloaded image", tag = "[AIViewModel]")
                }

                imageData
            } catch (e: Exception) {
                Napier.e("Failed to download image", tag = "[AIViewModel]")
                null
            }
        }
    }

    /**
     * Only the preset prompts are reloaded here.
     */
    fun retry() {
        loadPresetPrompts()
    }

    /**
     * Unlike clearChatMemory, this stops polling, drops the current chat id and marks the chat as
     * new, but leaves temporaryImageData alone.
     */
    fun resetChat() {
        stopPolling()
        _currentChatId.value = null
        _messages.value = emptyList()
        _pendingMessage.value = null
        _isNewChat.value = true
        uploadedImageCache.clear()
        nextCursor = null
        hasMore = false
    }

    /**
     * The cursor and hasMoreChats are reset with the list, so paging state never outlives the
     * items it describes.
     */
    fun clearChatListMemory() {
        _chatsList.value = emptyList()
        chatsCursor = null
        hasMoreChats = false
    }

    /**
     * Keeps the current chat id and does not stop polling.
     */
    fun clearChatMemory() {
        _messages.value = emptyList()
        temporaryImageData.clear()
        uploadedImageCache.clear()
        _pendingMessage.value = null
        nextCursor = null
        hasMore = false
    }

    fun getCurrentLocale(): String {
        return localeManager.currentLocale.value
    }

    override fun onCleared() {
        super.onCleared()
        stopPolling()
    }
}
