package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import com.ixnebex.lanbeza.Database.Cache.ChatImageCacheManager
import com.ixnebex.lanbeza.Database.Cache.TicketMessageCacheManager
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.DeviceInfo
import com.ixnebex.lanbeza.Network.Message
import com.ixnebex.lanbeza.Network.MessagePaginationInfo
import com.ixnebex.lanbeza.Network.Ticket
import com.ixnebex.lanbeza.getDeviceInfo
import com.ixnebex.lanbeza.ui.Ticket.TicketFilter
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TicketViewModel(
    private val apiService: APIService,
    private val messageCache: TicketMessageCacheManager,
    private val chatImageCacheManager: ChatImageCacheManager
) : BaseApiViewModel(apiService) {

    companion object {
        /**
         * The L suffix makes this a Long, matching the Long size it is compared against in
         * validateImageSize.
         */
        private const val MAX_IMAGE_SIZE_BYTES = 30 * 1024 * 1024L // 30MB limit
    }

    // Background coroutine scope for non-cancellable operations
    private val applicationScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Null means no pending size error to show.
     */
    private val _imageSizeError = MutableStateFlow<String?>(null)
    val imageSizeError: StateFlow<String?> = _imageSizeError.asStateFlow()

    // Upload progress tracking for real-time progress updates
    private val _uploadProgress = MutableStateFlow<Map<String, Float>>(emptyMap())
    val uploadProgress: StateFlow<Map<String, Float>> = _uploadProgress.asStateFlow()

    // Messages currently being uploaded
    private val _uploadingMessages = MutableStateFlow<Map<String, Message>>(emptyMap())
    val uploadingMessages: StateFlow<Map<String, Message>> = _uploadingMessages.asStateFlow()

    // Whether any upload is active
    private val _hasActiveUploads = MutableStateFlow(false)
    val hasActiveUploads: StateFlow<Boolean> = _hasActiveUploads.asStateFlow()

    private val _ticketList = MutableStateFlow<List<Ticket>>(emptyList())
    val ticketList: StateFlow<List<Ticket>> = _ticketList.asStateFlow()

    private val _allTicketsCache = MutableStateFlow<List<Ticket>>(emptyList())
    val allTicketsCache: StateFlow<List<Ticket>> = _allTicketsCache

    // Expose all tickets for counting on main page
    val allTickets: StateFlow<List<Ticket>> = _allTicketsCache.asStateFlow()

    private val _currentPage = MutableStateFlow(0)
    val currentPage: StateFlow<Int> = _currentPage.asStateFlow()

    private val _totalPages = MutableStateFlow(1)
    val totalPages: StateFlow<Int> = _totalPages.asStateFlow()

    private val _messages = MutableStateFlow<Map<String, List<Message>>>(emptyMap())
    val messages: StateFlow<Map<String, List<Message>>> = _messages

    private val _downloadUrl = MutableStateFlow<String?>(null)
    val downloadUrl: StateFlow<String?> = _downloadUrl.asStateFlow()

    private val _uploadimageUrl = MutableStateFlow<String?>(null)
    val uploadimageUrl: StateFlow<String?> = _uploadimageUrl

    private val _imageUuid = MutableStateFlow<String?>(null)
    val imageUuid: StateFlow<String?> = _imageUuid

    private val _messagesPageInfo = MutableStateFlow<Map<String, MessagePaginationInfo>>(emptyMap())
    val messagesPageInfo: StateFlow<Map<String, MessagePaginationInfo>> = _messagesPageInfo

    /**
     * This starts as true so the screen shows loading before the first initialization has even
     * run.
     */
    private val _isLoadingViewModel = MutableStateFlow(true)
    val isLoadingViewModel: StateFlow<Boolean> = _isLoadingViewModel

    private val deviceInfo: DeviceInfo = getDeviceInfo()

    // Current filter state
    private val _selectedFilter = MutableStateFlow(TicketFilter.ALL)
    val selectedFilter = _selectedFilter.asStateFlow()

    // Pull-to-refresh state
    var isRefreshing: MutableState<Boolean> = mutableStateOf(false)
        private set

    private var isInitialized = false

    // Session-based image cache for instant loading
    private val _imageBitmaps = MutableStateFlow<Map<String, ImageBitmap?>>(emptyMap())
    val imageBitmaps: StateFlow<Map<String, ImageBitmap?>> = _imageBitmaps.asStateFlow()

    // Memory cache for quick access
    private val memoryImageCache = mutableMapOf<String, ImageBitmap?>()

    override suspend fun initializeWithApi() {

        Napier.i("initializeWithApi [TicketViewModel] - CALLED")

        // Skip if already initialized
        if (isInitialized) {
            Napier.i("initializeWithApi [TicketViewModel] - ALREADY INITIALIZED, SKIPPING")
            return
        }

        try {
            _isLoadingViewModel.value = true

            // Get the first page of the ticket list and wait for completion
            fetchTicketsSync(0, TicketFilter.ALL)

            // This flag is set only after the first page loads without throwing. If that load
            // fails, the next call retries instead of being skipped.
            isInitialized = true
            Napier.i("initializeWithApi [TicketViewModel] - COMPLETED")

        } catch (e: Exception) {
            // The failure is logged and swallowed, so callers never see it. Their only signal is
            // that the ticket flows keep their previous values.
            Napier.e("Error during API initialization: ${e.message}")
            e.printStackTrace()
        } finally {
            // Loading is cleared on both success and failure, so the UI never stays stuck on the
            // spinner.
            _isLoadingViewModel.value = false
        }
    }

    /**
     * Validates image size before upload
     * @param imageData The image data as a byte array
     * @param locale The user's locale for error message localization
     * @return true if image is acceptable, false if it should be rejected
     */
    private fun validateImageSize(imageData: ByteArray, locale: String): Boolean {
        val imageSizeInBytes = imageData.size.toLong()
        // Integer division truncates toward zero, so the shown size can read low. For example,
        // 31,457,281 bytes shows as "30MB" even though it is rejected.
        val imageSizeInMB = imageSizeInBytes / (1024 * 1024)

        // The check is strictly greater than, so an image of exactly 31,457,280 bytes (30 × 1024 ×
        // 1024) is accepted.
        if (imageSizeInBytes > MAX_IMAGE_SIZE_BYTES) {
            // Localized error message
            val errorMessage = when (locale) {
                "zh" -> "图片大小不能超过30MB。\n当前大小: ${imageSizeInMB}MB"
                "en" -> "Image size cannot exceed 30MB.\nCurrent size: ${imageSizeInMB}MB"
                else -> "图片大小不能超过30MB。\n当前大小: ${imageSizeInMB}MB" // Default to Chinese
            }

            // Only the exact code "en" gets English text; a tag like "en-US" falls through to the
            // Chinese message. The error stays published until a later image passes validation and
            // resets it to null.
            _imageSizeError.value = errorMessage
            Napier.w("[TicketViewModel] Image too large: ${imageSizeInMB}MB (limit: 30MB)")
            return false
        }

        // Clear any previous error
        _imageSizeError.value = null
        Napier.i("[TicketViewModel] Image size validated: ${imageSizeInMB}MB")
        return true
    }

}
