package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageData
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageDataDao
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.format.DateTimeFormatBuilder
import kotlinx.datetime.format.char

/**
 * ViewModel for handling chat panel operations including messaging, polling, and image handling.
 * Uses StateFlow for reactive state management.
 */
@OptIn(ExperimentalTime::class)
class ChatPanelViewModel() : ViewModel() {
    
    private val apiService: APIService = getApiService()

    private val localeManager: LocaleManager = getLocaleManager()
    
    private val _currentTicketId = MutableStateFlow<Int?>(null)
    
    private val _messages = MutableStateFlow<List<ChatPanelMessage>>(emptyList())
    
    private var nextCursor: String? = null
    private var hasMore: Boolean = false
    
    // Pending message state
    private val _chatPanelPendingMessage = MutableStateFlow<ChatPanelPendingMessage?>(null)
    
    // In-memory cache of image data by UUID
    private val uploadedImageCache = mutableMapOf<String, ByteArray>()

    internal val cachedChatPanelImageDataDao: CachedChatPanelImageDataDao =
        cachedChatPanelImageDatabase.cachedChatPanelImageDataDao()

    /**
    * Clears the message cache for a specific ticket or all tickets.
     * 
     * @param ticketId Specific ticket ID to clear, or null to clear all
    */
    fun clearMessageCache(ticketId: Int? = null) {
        // The work runs in viewModelScope on IO, so it is cancelled when the ViewModel is cleared
        // and callers do not wait for it.
        viewModelScope.launch(Dispatchers.IO) {
        clearMessageCacheJob(ticketId, this@ChatPanelViewModel)
        }
    }
    
    /**
     * Cleans up old image cache entries (older than specified days).
     * 
     * @param daysToKeep Number of days to keep cached images (default: 7)
    */
    fun cleanupOldImageCache(daysToKeep: Int = 7) {
        viewModelScope.launch(Dispatchers.IO) {
        cleanupOldImageCacheJob(daysToKeep, this@ChatPanelViewModel)
        }
    }
    
    /**
     * Downloads and caches an image from the server.
     * 
     * @param imageUuid UUID of the image to download
     * @return ByteArray of image data, or null if failed
    */
    suspend fun downloadAndCacheImage(imageUuid: String): ByteArray? {
        // The in-memory map is checked before switching to Dispatchers.IO, so a repeat request for
        // an image from this session needs no database or network access.
        uploadedImageCache[imageUuid]?.let {
            Napier.d("[ChatPanelVM] Image found in upload cache")
            return it
        }

        // A failure while reading the database cache is only logged. The code then falls through
        // to a network download instead of returning null.
        return withContext(Dispatchers.IO) {
            try {
                // First try to load from the database image cache
                val cachedImage = cachedChatPanelImageDataDao.getImageData(imageUuid)
                if (cachedImage != null) {
                    Napier.d("[ChatPanelVM] Image found in database cache")
                    // Copying the database hit into memory means the next call for this UUID
                    // returns at the first check.
                    putImageCache(imageUuid, cachedImage.imageData) // Also store in memory for quick access
                    return@withContext cachedImage.imageData
                }
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Error loading cached image: ${e.message}")
            }
            
            // Any exception while fetching the URL or downloading the image ends in null. A null
            // URL or null image data also returns null and caches nothing.
            return@withContext try {
                // Fetch download URL
                val response = apiService.getChatPanelImageDownloadUrl(imageUuid)
                if (response != null) {
                    // Download the image
                    val imageData = apiService.downloadImage(response)
                    if (imageData != null) {
                        // Always store in memory for quick access during this session
                        putImageCache(imageUuid, imageData)
                        
                        // Store in database cache
                        try {
                            // A failed database write is logged and swallowed. The downloaded
                            // bytes are still returned and stay in the memory cache for this
                            // session.
                            cachedChatPanelImageDataDao.insertImageData(
                                CachedChatPanelImageData(
                                    imageUuid = imageUuid,
                                    imageData = imageData,
                                    timestamp = Clock.System.now().toEpochMilliseconds()
                                )
                            )
                        } catch (e: Exception) {
                            Napier.e("[ChatPanelVM] Error saving image to cache: ${e.message}")
                        }
                    }
                    imageData
                } else null
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Error downloading image: ${e.message}")
                null
            }
        }
    }
    
    /**
     * Completely resets the chat session, stopping all operations and clearing all data.
     */
    fun resetChat() {
        stopPolling()
        _currentTicketId.value = null
        _messages.value = emptyList()
        _chatPanelPendingMessage.value = null
        uploadedImageCache.clear()
        // The paging cursor and hasMore are cleared along with the messages, so paging state never
        // carries over from an earlier ticket.
        nextCursor = null
        hasMore = false
        Napier.d("[ChatPanelVM] Chat session reset")
    }
    
    /**
     * Clears the unread ticket message alert.
     * 
     * @param ticketId The ticket ID to clear alert for
     */
    fun clearUnreadTicketAlert(ticketId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // This call takes no ticket argument, so ticketId only appears in the log line.
                apiService.deleteUnreadTicketMessageAlert()
                Napier.i("[ChatPanelVM] Cleared unread ticket message alert for ticket $ticketId")
            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Failed to clear alert: ${e.message}")
            }
        }
    }
    
    /**
     * Gets the current app locale from LocaleManager
     * @return Current locale code
     */
    internal fun getCurrentLocale(): String {
        return localeManager.currentLocale.value
    }
    
    /**
     * Clean up all resources when ViewModel is cleared
     */
    override fun onCleared() {
        super.onCleared()
        stopPolling()
        Napier.d("[ChatPanelVM] ViewModel cleared, polling stopped")
    }

    // Date-time layout "yyyy-MM-dd HH:mm:ss" used by sendStackTrace
    private fun sendStackTraceFormat(stackTrace: DateTimeFormatBuilder.WithDateTime) {
        stackTrace.year()
        stackTrace.char('-')
                stackTrace.monthNumber()
                stackTrace.char('-')
                stackTrace.day()
                stackTrace.char(' ')
                stackTrace.hour()
                stackTrace.char(':')
                stackTrace.minute()
                stackTrace.char(':')
                stackTrace.second()
    }

}

// Work done by clearMessageCache
private suspend fun clearMessageCacheJob(ticketId: Int? , viewModel: ChatPanelViewModel) {
    // A null ticketId is passed to the DAO as -1L. Errors in either branch are swallowed, so the
    // launched job never throws.
    if (ticketId != null) {
        // Remove the cached messages of the specific ticket
        try {
            viewModel.cachedChatPanelImageDataDao.clearTicketMessages(ticketId.toLong())
        } catch (e: Exception) {
            // Failed to clear specific ticket cache
        }
    } else {
        //clear all messages from the current cache
        try {
            viewModel.cachedChatPanelImageDataDao.clearTicketMessages(-1L)
        } catch (e: Exception) {
            // Failed to clear all cache
        }
    }
}

// Work done by cleanupOldImageCache
@OptIn(ExperimentalTime::class)
private suspend fun cleanupOldImageCacheJob(daysToKeep: Int, viewModel: ChatPanelViewModel) {
    try {
        // The days are converted to Long before multiplying because 25 days is 2,160,000,000 ms,
        // which overflows Int. With 7 days the cutoff is now minus 604,800,000 ms. A value of 0
        // puts the cutoff at the current time.
        val cutoffTime = Clock.System.now().toEpochMilliseconds() - (daysToKeep.toLong() * 24 * 60 * 60 * 1000)
        // Remove cache entries older than specified days
        viewModel.cachedChatPanelImageDataDao.evictOldImages(cutoffTime)
    } catch (e: Exception) {
        // Cleanup failed
    }
}
