/*
 * Holds the support-ticket screen state: a paged, filtered ticket list, a full ticket cache, each
 * ticket's chat messages with their pagination, image uploads with progress, and decoded image
 * previews. Public methods mostly launch work in one IO scope that has a SupervisorJob. That work
 * calls APIService or the message cache, then publishes results by replacing whole lists and maps
 * in StateFlows so collectors see a new value. The visible list and the full cache are separate
 * and are updated by different paths, so code that changes a ticket has to update each one it
 * needs. An image upload needs fetchPresignedUrl to have stored a URL and uuid first, and
 * onCleared cancels the scope that all launched work runs in.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime
import org.koin.compose.koinInject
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.ixnebex.lanbeza.Network.TicketRequest
import com.ixnebex.lanbeza.Network.SendMessageRequest
import com.ixnebex.lanbeza.logcatDeviceInfo
import com.ixnebex.lanbeza.logcatOutput
import kotlinx.datetime.format
import kotlinx.serialization.SerializationException
import com.ixnebex.lanbeza.Network.UploadUrlResponse
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray
import kotlinx.coroutines.delay
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import com.ixnebex.lanbeza.ui.loadImageFromUrl
import kotlinx.coroutines.cancel

class TicketViewModel(
    private val apiService: APIService,
    private val messageCache: TicketMessageCacheManager,
    private val chatImageCacheManager: ChatImageCacheManager
) : BaseApiViewModel(apiService) {

    companion object {
        /**
         * 30 * 1024 * 1024 = 31,457,280 bytes. validateImageSize rejects only sizes strictly
         * larger than this, so an image of exactly this size passes.
         */
        private const val MAX_IMAGE_SIZE_BYTES = 30 * 1024 * 1024L // 30MB limit
    }

    // Background coroutine scope for non-cancellable operations
    private val applicationScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Holds the localized message for the last rejected image, or null. validateImageSize sets it,
     * and it is cleared by the next accepted image or by clearImageSizeError.
     */
    private val _imageSizeError = MutableStateFlow<String?>(null)
    val imageSizeError: StateFlow<String?> = _imageSizeError.asStateFlow()

    // Upload progress tracking for real-time progress updates
    private val _uploadProgress = MutableStateFlow<Map<String, Float>>(emptyMap())
    /**
     * Keyed by image uuid. The value is 0.0 when an upload starts or is retried, 1.0 once the
     * bytes are accepted, and -1.0 after a failure or exception. Entries for successful uploads
     * are removed about a second after completion; entries for failed uploads stay.
     */
    val uploadProgress: StateFlow<Map<String, Float>> = _uploadProgress.asStateFlow()

    // Messages currently being uploaded
    private val _uploadingMessages = MutableStateFlow<Map<String, Message>>(emptyMap())
    /**
     * Keyed by image uuid and holds the temporary message shown while its bytes upload.
     * sendMessage and refreshLatestMessages check these keys to replace or keep those temporary
     * entries.
     */
    val uploadingMessages: StateFlow<Map<String, Message>> = _uploadingMessages.asStateFlow()

    // Whether any upload is active
    private val _hasActiveUploads = MutableStateFlow(false)
    /**
     * Recomputed from uploadingMessages being non-empty each time the upload path changes that
     * map.
     */
    val hasActiveUploads: StateFlow<Boolean> = _hasActiveUploads.asStateFlow()

    private val _ticketList = MutableStateFlow<List<Ticket>>(emptyList())
    /**
     * The tickets shown for the selected filter. A non-append page load replaces it, an append
     * extends it, and workOrderId is the identity used to skip duplicates.
     */
    val ticketList: StateFlow<List<Ticket>> = _ticketList.asStateFlow()

    /**
     * Tickets across all filters, used for lookups and bulk cancel. Whole-list fetches replace it;
     * page loads only merge in the tickets they newly add to the visible list.
     */
    private val _allTicketsCache = MutableStateFlow<List<Ticket>>(emptyList())
    val allTicketsCache: StateFlow<List<Ticket>> = _allTicketsCache

    // Expose all tickets for counting on main page
    val allTickets: StateFlow<List<Ticket>> = _allTicketsCache.asStateFlow()

    /**
     * Zero-based page index. Page loaders set it from the server's currentPage, so a value set
     * ahead of a load is overwritten when the response arrives.
     */
    private val _currentPage = MutableStateFlow(0)
    val currentPage: StateFlow<Int> = _currentPage.asStateFlow()

    /**
     * Starts at 1, so before the first response sets the real count only page 0 passes the bounds
     * checks in loadPage, loadNextPage and loadPageSequentially.
     */
    private val _totalPages = MutableStateFlow(1)
    val totalPages: StateFlow<Int> = _totalPages.asStateFlow()

    /**
     * Maps a ticket id to its message list in display order. It is always republished as a new map
     * so collectors see each change.
     */
    private val _messages = MutableStateFlow<Map<String, List<Message>>>(emptyMap())
    val messages: StateFlow<Map<String, List<Message>>> = _messages

    private val _downloadUrl = MutableStateFlow<String?>(null)
    val downloadUrl: StateFlow<String?> = _downloadUrl.asStateFlow()

    /**
     * Set together with imageUuid by fetchPresignedUrl, and uploadImageToPresignedUrl does nothing
     * while either is null. Neither value is cleared after an upload, so a later upload uses the
     * same pair unless a new one is fetched.
     */
    private val _uploadimageUrl = MutableStateFlow<String?>(null)
    val uploadimageUrl: StateFlow<String?> = _uploadimageUrl

    private val _imageUuid = MutableStateFlow<String?>(null)
    val imageUuid: StateFlow<String?> = _imageUuid

    /**
     * Paging and loading flags for each ticket, changed through updateMessagePaginationInfo and
     * removed by the two cache-clearing methods.
     */
    private val _messagesPageInfo = MutableStateFlow<Map<String, MessagePaginationInfo>>(emptyMap())
    val messagesPageInfo: StateFlow<Map<String, MessagePaginationInfo>> = _messagesPageInfo

    /**
     * Starts true so the screen shows loading until initializeWithApi finishes, whatever the
     * outcome.
     */
    private val _isLoadingViewModel = MutableStateFlow(true)
    val isLoadingViewModel: StateFlow<Boolean> = _isLoadingViewModel

    /**
     * Read once when the view model is built. addTicket sends its model, OS and version with every
     * new ticket.
     */
    private val deviceInfo: DeviceInfo = getDeviceInfo()

    // Current filter state
    private val _selectedFilter = MutableStateFlow(TicketFilter.ALL)
    /**
     * Every page load reads this at call time, so a change made through updateSelectedFilter
     * decides which filter the next request uses.
     */
    val selectedFilter = _selectedFilter.asStateFlow()

    // Pull-to-refresh state
    var isRefreshing: MutableState<Boolean> = mutableStateOf(false)
        /**
         * Compose state set by refreshData and resetPagination and cleared in their finally
         * blocks.
         */
        private set

    /**
     * Becomes true only after the first page has loaded successfully.
     */
    private var isInitialized = false

    // Session-based image cache for instant loading
    private val _imageBitmaps = MutableStateFlow<Map<String, ImageBitmap?>>(emptyMap())
    /**
     * Read-only snapshot of memoryImageCache. It is republished after each change to that map so
     * collectors receive the new images.
     */
    val imageBitmaps: StateFlow<Map<String, ImageBitmap?>> = _imageBitmaps.asStateFlow()

    // Memory cache for quick access
    private val memoryImageCache = mutableMapOf<String, ImageBitmap?>()

    /**
     * After the first page of the ALL filter has loaded once, later calls return early without
     * touching any state.
     */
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
            // The flag is set only when the first page has loaded. If that load fails, the next
            // call retries instead of being skipped.
            isInitialized = fetchTicketsSync(0, TicketFilter.ALL)
            Napier.i("initializeWithApi [TicketViewModel] - COMPLETED")

        } catch (e: Exception) {
            Napier.e("Error during API initialization: ${e.message}")
            e.printStackTrace()
        } finally {
            // The loading flag is cleared here as well as inside fetchTicketsSync, so an exception
            // escaping the call still ends the loading state.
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
        // Integer division rounds down, so the message can report the limit itself. For example,
        // 31,500,000 bytes is over 31,457,280, but 31,500,000 / 1,048,576 = 30.04 and prints as
        // 30MB; 35,000,000 bytes prints as 33MB.
        val imageSizeInMB = imageSizeInBytes / (1024 * 1024)

        if (imageSizeInBytes > MAX_IMAGE_SIZE_BYTES) {
            // Localized error message
            val errorMessage = when (locale) {
                "zh" -> "图片大小不能超过30MB。\n当前大小: ${imageSizeInMB}MB"
                "en" -> "Image size cannot exceed 30MB.\nCurrent size: ${imageSizeInMB}MB"
                else -> "图片大小不能超过30MB。\n当前大小: ${imageSizeInMB}MB" // Default to Chinese
            }

            // Published before returning false so the screen can show it. Any locale other than
            // "en" gets the Chinese text.
            _imageSizeError.value = errorMessage
            Napier.w("[TicketViewModel] Image too large: ${imageSizeInMB}MB (limit: 30MB)")
            return false
        }

        // Clear any previous error
        _imageSizeError.value = null
        Napier.i("[TicketViewModel] Image size validated: ${imageSizeInMB}MB")
        return true
    }


    /**
     * Requests 10 tickets per page. A null response or an exception is only logged and leaves all
     * state as it was. Returns whether the page was loaded.
     */
    private suspend fun fetchTicketsSync(page: Int = 0, filter: TicketFilter, append: Boolean = false): Boolean {
        // Appending loads leave the shared loading flag alone, so the current list stays on screen
        // while more rows arrive.
        if (!append) {
            _isLoadingViewModel.value = true
        }
        try {
            // The request runs on the scope's IO dispatcher. The page size is fixed at 10 and
            // filter.name is sent as the filter.
            val response = withContext(applicationScope.coroutineContext) {
                apiService.getFilteredTickets(page, 10, filter.name)
            }
            if (response != null) {
                val currentList = _ticketList.value.toMutableList()

                // A page-0 load always starts from an empty list, even when append is true, so
                // loading more on page 0 acts as a reload.
                if (!append || page == 0) {
                    currentList.clear()
                }

                // Only add tickets that don't already exist in the current list
                val newTickets = response.workOrders.filterNot { newTicket ->
                    currentList.any { existingTicket ->
                        existingTicket.workOrderId == newTicket.workOrderId
                    }
                }

                // Example: the list holds A and B from page 0, and page 1 returns B and C. Only C
                // passes the duplicate filter, giving A, B, C.
                currentList.addAll(newTickets)
                _ticketList.value = currentList

                // Update the _allTicketsCache to prevent duplicates
                val currentAllTickets = _allTicketsCache.value.toMutableList()

                // Add new tickets to the all tickets cache, but check for duplicates
                newTickets.forEach { newTicket ->
                    val existingIndex = currentAllTickets.indexOfFirst { ticket ->
                        ticket.workOrderId == newTicket.workOrderId
                    }
                    // Only tickets newly added to the visible list are merged here. An existing
                    // cache entry with the same workOrderId is replaced in place and keeps its
                    // position; any other ticket is appended.
                    if (existingIndex != -1) {
                        // Replace existing ticket with updated data
                        currentAllTickets[existingIndex] = newTicket
                    } else {
                        // Add new ticket
                        currentAllTickets.add(newTicket)
                    }
                }

                _allTicketsCache.value = currentAllTickets

                // Both counters come from the response, not from the requested page, so the
                // server's view of paging wins.
                _currentPage.value = response.currentPage
                _totalPages.value = response.totalPages

                Napier.i("[TicketViewModel] - Loaded ${newTickets.size} tickets for filter ${filter.name}")
                Napier.i("[TicketViewModel] - All tickets cache now has ${_allTicketsCache.value.size} tickets")
                // initializeWithApi stores this result as its initialized flag.
                return true
            } else {
                Napier.i("[TicketViewModel] - No tickets found or API request failed")
            }
        } catch (e: Exception) {
            Napier.e("[TicketViewModel] - Error fetching tickets: ${e.message}")
        } finally {
            // Mirrors the guard at the start, so an append never clears a loading state it did not
            // set.
            if (!append) {
                _isLoadingViewModel.value = false
            }
        }
        // Reached on a null response or a caught exception. In both cases the lists and page
        // counters are left as they were.
        return false
    }

    fun refreshData() {
        isRefreshing.value = true
        // The work runs in applicationScope, so refreshData returns at once and isRefreshing stays
        // true until the coroutine ends.
        applicationScope.launch {
            try {
                // Ensure all tickets are loaded first
                if (_allTicketsCache.value.isEmpty()) {
                    fetchAllTickets()
                }

                // Then fetch current filter tickets
                fetchTicketsSync(page = 0, filter = _selectedFilter.value, append = false)
            } finally {
                // Reset in finally so an exception in either load still ends the pull-to-refresh
                // indicator.
                isRefreshing.value = false
            }
        }
    }


    /**
     * 取消所有活动工单（REPLIED 和 UNREPLIED 状态）
     * @return true 如果所有工单都成功取消，false 如果有任何失败
     */
    suspend fun cancelAllActiveTickets(): Boolean {
        // Any exception that the per-ticket catch does not handle falls to the outer catch, and
        // the whole call returns false.
        try {
            // 获取所有活动工单
            val activeTickets = _allTicketsCache.value.filter {
                // Only replyStatus REPLIED or UNREPLIED counts as active. The set is taken from
                // the full cache, not from the visible list.
                it.replyStatus == "REPLIED" || it.replyStatus == "UNREPLIED"
            }

            if (activeTickets.isEmpty()) {
                Napier.i("[TicketViewModel] - No active tickets to cancel")
                // Having no active tickets counts as success.
                return true
            }

            var successCount = 0
            var totalCount = activeTickets.size

            // 逐个取消活动工单
            activeTickets.forEach { ticket ->
                try {
                    // Tickets are cancelled one at a time. An exception on one ticket is logged
                    // and counted as a failure, and the loop moves on to the next ticket.
                    val success = withContext(applicationScope.coroutineContext) {
                        cancelTicketAPI(ticket.workOrderId)
                    }
                    if (success) {
                        successCount++
                        Napier.i("[TicketViewModel] - Successfully cancelled ticket: ${ticket.workOrderId}")
                    } else {
                        Napier.w("[TicketViewModel] - Failed to cancel ticket: ${ticket.workOrderId}")
                    }
                } catch (e: Exception) {
                    Napier.e("[TicketViewModel] - Error cancelling ticket ${ticket.workOrderId}: ${e.message}")
                    // 继续处理下一个工单
                }
            }

            // 在本地将已取消的工单标记为 CANCELLED
            val updatedCache = _allTicketsCache.value.map { ticket ->
                if (activeTickets.any { it.workOrderId == ticket.workOrderId }) {
                    // Every ticket in the active set is marked CANCELLED here, whatever its own
                    // call returned. The page-0 reload at the end then loads the server's state
                    // into the visible list.
                    ticket.copy(replyStatus = "CANCELLED")
                } else {
                    ticket
                }
            }
            _allTicketsCache.value = updatedCache

            // 更新当前显示的列表
            val updatedCurrentList = _ticketList.value.map { ticket ->
                if (activeTickets.any { it.workOrderId == ticket.workOrderId }) {
                    ticket.copy(replyStatus = "CANCELLED")
                } else {
                    ticket
                }
            }

            // 如果当前过滤器不是ALL或CANCELLED，需要移除已取消的工单
            val filteredList = if (_selectedFilter.value != TicketFilter.ALL &&
                _selectedFilter.value != TicketFilter.CANCELLED) {
                // Under any filter other than ALL or CANCELLED, the cancelled tickets no longer
                // match the view and are dropped from it.
                updatedCurrentList.filterNot { ticket ->
                    activeTickets.any { it.workOrderId == ticket.workOrderId }
                }
            } else {
                updatedCurrentList
            }

            _ticketList.value = filteredList

            Napier.i("[TicketViewModel] - Cancelled $successCount out of $totalCount active tickets")

            // 触发一次数据刷新，确保与服务器状态同步
            fetchTicketsSync(page = 0, filter = _selectedFilter.value)

            // Example: three active tickets with two successful calls gives 2 == 3, which is
            // false, even though the local state marks all three as cancelled.
            return successCount == totalCount
        } catch (e: Exception) {
            Napier.e("[TicketViewModel] - Error in cancelAllActiveTickets: ${e.message}")
            return false
        }
    }

    /**
     * 异步取消所有活动工单，带回调
     * @param onComplete 完成回调，接收是否全部成功的结果
     */
    fun cancelAllActiveTicketsAsync(onComplete: (Boolean) -> Unit = {}) {
        // The coroutine runs in applicationScope on Dispatchers.IO, and onComplete is called from
        // that coroutine rather than from the main thread.
        applicationScope.launch {
            val success = cancelAllActiveTickets()
            onComplete(success)
        }
    }

    /**
     * 更新选定的过滤器
     * 切换过滤器时会重新加载数据
     */
    fun updateSelectedFilter(filter: TicketFilter) {
        // Choosing the filter that is already selected does nothing, and no reload starts.
        if (_selectedFilter.value != filter) {
            // Set before launching so that fetchTicketsSync reads the new filter.
            _selectedFilter.value = filter

            // 切换过滤器时，立即显示加载状态，并异步加载数据
            applicationScope.launch {
                // fetchTicketsSync also sets and clears this flag. The finally below makes sure it
                // ends false whatever happens in the call.
                _isLoadingViewModel.value = true // 添加显式加载状态设置
                try {
                    fetchTicketsSync(page = 0, filter = _selectedFilter.value)
                } finally {
                    _isLoadingViewModel.value = false // 确保加载状态被重置
                }
            }
        }
    }

    /**
     * 加载指定页码的工单数据
     */
    fun loadPage(page: Int) {
        // Pages outside 0 until totalPages are ignored. The index is set at once, before the
        // request, and the response then overrides it.
        if (page >= 0 && page < _totalPages.value) {
            _currentPage.value = page
            // fetchTickets only launches the load, so loadPage returns before the data arrives.
            fetchTickets(page = page, filter = _selectedFilter.value, append = false)
        }
    }

    /**
     * 加载下一页数据
     */
    fun loadNextPage() {
        val nextPage = _currentPage.value + 1
        // Example: with totalPages 3 and currentPage 2, nextPage is 3, which fails this check, so
        // nothing loads.
        if (nextPage < _totalPages.value) {
            _currentPage.value = nextPage
            // Append mode keeps the tickets already shown and leaves the shared loading flag
            // alone.
            fetchTickets(page = nextPage, filter = _selectedFilter.value, append = true)
        }
    }

    // Reset pagination and reload the first page
    fun resetPagination() {
        // Marks the refresh as active, then asks for page 0 of the selected filter in replace
        // mode.
        isRefreshing.value = true
        applicationScope.launch {
            try {
                fetchTickets(page = 0, filter = _selectedFilter.value)
                // Set to 0 right after the load is launched. When the response arrives,
                // fetchTicketsSync writes the server's page here.
                _currentPage.value = 0 // Reset to the first page
            } finally {
                isRefreshing.value = false // End refresh regardless of success/failure
            }
        }
    }

    suspend fun loadPageSequentially(page: Int, append: Boolean = false) {
        // Uses the same bounds rule as loadPage, 0 until totalPages, so calls for other pages are
        // ignored.
        if (page in 0 until totalPages.value) {
            // Only update current page for non-append loads
            if (!append) {
                // An append leaves the index unchanged until the response sets it.
                _currentPage.value = page
            }
            // Unlike loadPage, this suspends until the request ends, so callers can run several
            // loads one after another.
            fetchTicketsSequential(page, append)
        }
    }

    /**
     * Merges pages the same way as fetchTicketsSync but reads the filter itself, leaves the full
     * ticket cache untouched and returns nothing. A null response changes no state.
     */
    private suspend fun fetchTicketsSequential(page: Int = 0, append: Boolean = false) {
        if (!append) {
            _isLoadingViewModel.value = true
        }

        try {
            val filter = _selectedFilter.value
            val response = withContext(applicationScope.coroutineContext) {
                apiService.getFilteredTickets(page, 10, filter.name)
            }

            if (response != null) {
                val currentList = _ticketList.value.toMutableList()

                // Clear list if it's the first page or not appending
                if (!append || page == 0) {
                    currentList.clear()
                }

                // Add new tickets, avoiding duplicates
                val newTickets = response.workOrders.filterNot { newTicket ->
                    currentList.any { it.workOrderId == newTicket.workOrderId }
                }
                currentList.addAll(newTickets)

                _ticketList.value = currentList
                _currentPage.value = response.currentPage
                _totalPages.value = response.totalPages
            }
        } catch (e: Exception) {
            Napier.e("[TicketViewModel] - Error fetching tickets: ${e.message}")
        } finally {
            if (!append) {
                _isLoadingViewModel.value = false
            }
        }
    }

    // Starts fetching tickets in the application scope
    private fun fetchTickets(page: Int = 0, filter: TicketFilter, append: Boolean = false) {
        // Fire-and-forget wrapper that drops the Boolean result of fetchTicketsSync.
        applicationScope.launch {
            fetchTicketsSync(page, filter, append)
        }
    }

    // Add a new ticket
    suspend fun addTicket(title: String): Ticket? {
            // Returns the created ticket, or null when the response is null or any step throws.
            try {
                // New tickets always start with status UNREPLIED and carry the device fields read
                // when the view model was built.
                val requestBody = TicketRequest(
                    title = title,
                    status = "UNREPLIED",
                    client = deviceInfo.deviceModel,
                    os = deviceInfo.deviceOS,
                    osVersion = deviceInfo.deviceVersion
                )

                Napier.i("[TicketViewModel] - Sending Add Ticket request: $requestBody")

                // Run the network call in the application scope's context
                val response = withContext(applicationScope.coroutineContext) {
                    apiService.createWorkOrder(requestBody)
                }

                if (response == null) {
                    Napier.i("[TicketViewModel] - Error: API response is null or request failed")
                    return null
                }

                Napier.i("[TicketViewModel] - Add Ticket API Response: $response")

                // Refresh ticket list after adding the new ticket
                fetchTickets(_currentPage.value, _selectedFilter.value)

                // Returned while the list reload launched above may still be running, so the new
                // ticket may not be in ticketList yet.
                return response

            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error in addTicket(): ${e.message}")
                return null
            }
    }


    /**
     * Fire-and-forget form of addTicket that discards the created ticket.
     */
    fun addTicketLegacy(title: String) {
        applicationScope.launch {
            addTicket(title)
        }
    }

    fun deleteTicket(workOrderId: String) {
        applicationScope.launch {
            try {
                val success = withContext(applicationScope.coroutineContext) {
                    deleteTicketSuccess(workOrderId)
                }
                // On success only the visible list loses the ticket; the full cache still contains
                // it.
                if (success) {
                    _ticketList.value = _ticketList.value.toMutableList().apply {
                        removeAll { it.workOrderId == workOrderId }
                    }
                } else {
                    Napier.i("Failed to delete work order")
                }
            } catch (e: Exception) {
                Napier.i("Error deleting ticket: ${e.message}")
            }
        }
    }

    fun cancelTicket(workOrderId: String) {
        applicationScope.launch {
            try {
                val success = withContext(applicationScope.coroutineContext) {
                    cancelTicketSuccess(workOrderId)
                }

                // A successful cancel sets workOrderStatus, not replyStatus, on the matching
                // ticket in both the full cache and the visible list.
                if (success) {
                    // 更新缓存中的工单状态
                    val updatedCache = _allTicketsCache.value.map { ticket ->
                        if (ticket.workOrderId == workOrderId) {
                            ticket.copy(workOrderStatus = "CANCELLED")
                        } else {
                            ticket
                        }
                    }
                    _allTicketsCache.value = updatedCache

                    // 更新当前显示的列表
                    val updatedList = _ticketList.value.map { ticket ->
                        if (ticket.workOrderId == workOrderId) {
                            ticket.copy(workOrderStatus = "CANCELLED")
                        } else {
                            ticket
                        }
                    }

                    // 如果当前筛选条件是"全部"或"已取消"，保留该工单；否则移除
                    val filteredList = if (_selectedFilter.value == TicketFilter.ALL ||
                        _selectedFilter.value == TicketFilter.CANCELLED) {
                        updatedList
                    } else {
                        updatedList.filter { it.workOrderId != workOrderId }
                    }

                    // Under a filter other than ALL or CANCELLED the ticket leaves the view at
                    // once. The page-0 reload that follows then replaces the list with the
                    // server's result.
                    _ticketList.value = filteredList

                    Napier.i("[TicketViewModel] - Ticket $workOrderId cancelled successfully")

                    // 刷新工单列表以确保数据同步
                    fetchTicketsSync(0, _selectedFilter.value)
                } else {
                    Napier.i("[TicketViewModel] - Failed to cancel ticket $workOrderId")
                }
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error cancelling ticket: ${e.message}")
            }
        }
    }

    /**
     * Fetches messages for a specific ticket with pagination using cache-first strategy
     * @param ticketId The ticket ID to fetch messages for
     * @param page Specific page to load (optional). If null, loads the latest page
     * @param append If true, merges the loaded page into the messages already held for the ticket
     */
    fun fetchMessages(ticketId: String, page: Int? = null, append: Boolean = false) {
        applicationScope.launch {
            // The loading flags are set first. A fresh load sets isLoading and an older-page load
            // sets isLoadingMore, so the UI can tell them apart.
            try {
                // 先更新加载状态
                updateMessagePaginationInfo(ticketId) { currentInfo ->
                    currentInfo.copy(
                        isLoading = !append,
                        isLoadingMore = append
                    )
                }

                // 然后尝试加载数据
                val newMessages = if (page == null) {
                    // A null page asks the cache for the latest messages. A page number goes
                    // through loadMoreMessages for that specific page.
                    messageCache.getMessages(ticketId, page, false)
                } else {
                    messageCache.loadMoreMessages(ticketId, page)
                }

                // The identity used to find duplicates: two messages with the same createdAt,
                // senderId, type and data hash count as one, even if their other fields differ.
                val keyOf: (Message) -> String =
                    { m -> "${m.createdAt}_${m.senderId}_${m.type}_${m.data.hashCode()}" }
                val currentMap = _messages.value.toMutableMap()

                // Merging needs both append and a page number. With append but no page, the
                // ticket's list is replaced.
                if (append && page != null) {
                    // 合并现有消息和新消息，去重
                    val existing = currentMap[ticketId] ?: emptyList()
                    val existingKeys = existing.map(keyOf).toSet()
                    val distinctNew = newMessages.filterNot { keyOf(it) in existingKeys }
                    // distinctNew already excludes existing keys; distinctBy also removes
                    // duplicates inside the new page. The sort by createdAt then puts the whole
                    // list back in time order.
                    val combined = (distinctNew + existing).distinctBy(keyOf)
                    // 排序后存
                    currentMap[ticketId] = combined.sortedBy { it.createdAt }
                } else {
                    // 非追加加载直接覆盖
                    currentMap[ticketId] = newMessages
                }
                _messages.value = currentMap

                // 更新分页信息
                val paginationInfo = messageCache.getPaginationInfo(ticketId) ?:
                MessagePaginationInfo(page ?: 0, 1, newMessages.size, false)

                // The cache's pagination info is used when it has one. Otherwise the fallback is
                // built from the requested page (0 when null) and the number of loaded messages.
                // Both loading flags are cleared here.
                updateMessagePaginationInfo(ticketId) { currentInfo ->
                    currentInfo.copy(
                        currentPage = paginationInfo.currentPage,
                        totalPages = paginationInfo.totalPages,
                        totalElements = paginationInfo.totalElements,
                        hasNext = paginationInfo.hasNext,
                        isLoading = false,
                        isLoadingMore = false
                    )
                }

            } catch (e: Exception) {
                // On any failure, the latest cached messages replace the ticket's list only if
                // they are non-empty, so an empty cache leaves the current messages on screen.
                Napier.e("[TicketViewModel] - Error fetching messages: ${e.message}")
                // 尝试从缓存获取数据作为备用策略
                try {
                    val cachedMessages =
                        messageCache.getMessages(ticketId, null, false)
                    if (cachedMessages.isNotEmpty()) {
                        val currentMap = _messages.value.toMutableMap()
                        currentMap[ticketId] = cachedMessages
                        _messages.value = currentMap
                        Napier.i("[TicketViewModel] - Loaded ${cachedMessages.size} messages from cache as fallback")
                    }
                } catch (cacheError: Exception) {
                    Napier.e("[TicketViewModel] - Cache fallback also failed: ${cacheError.message}")
                }
                // The loading flags are cleared last, so the spinners stop whether or not the
                // fallback worked.
                updateMessagePaginationInfo(ticketId) { currentInfo ->
                    currentInfo.copy(
                        isLoading = false,
                        isLoadingMore = false
                    )
                }
            }
        }
    }
    /**
     * Loads more historical messages (pagination) using cache-first strategy
     */
    fun loadMoreMessages(ticketId: String) {
        // A ticket with no stored info starts from a default MessagePaginationInfo.
        val paginationInfo =
            _messagesPageInfo.value[ticketId] ?: MessagePaginationInfo()
        val currentMessages = _messages.value[ticketId] ?: emptyList()

        // hasLoadedMore only records that an older page was asked for; it does not block the next
        // one, which isLoadingMore and hasNext already guard.
        if (!paginationInfo.hasNext || paginationInfo.isLoadingMore) {
            Napier.i("LoadMore blocked - hasNext: ${paginationInfo.hasNext}, isLoadingMore: ${paginationInfo.isLoadingMore}, hasLoadedMore: ${paginationInfo.hasLoadedMore}")
            return
        }

        // 历史消息位于前一页
        val nextPage = paginationInfo.currentPage - 1
        // Older history is on the previous page index, so currentPage 3 loads page 2. At page 0,
        // nextPage is -1, so nothing runs and no flag changes.
        if (nextPage >= 0) {
            Napier.i("Loading more messages for page $nextPage")
            // isLoadingMore is set before fetchMessages launches its coroutine, so a second call
            // in between is blocked by the check above.
            updateMessagePaginationInfo(ticketId) { currentInfo ->
                currentInfo.copy(
                    isLoadingMore = true,
                    hasLoadedMore = true
                )
            }
            fetchMessages(ticketId, nextPage, append = true)
        }

    }

    fun refreshLatestMessages(ticketId: String) {
        applicationScope.launch {
            try {
                // 在刷新前检查所有消息状态，确保不会影响正在上传的消息
                val hasActiveUploads = _uploadingMessages.value.values.any { message ->
                    _messages.value[ticketId]?.any { it.data == message.data } == true
                }

                // The whole refresh is skipped when the data of any uploading message already
                // appears in this ticket's list, so an upload placeholder is not replaced while
                // its upload is still tracked.
                if (hasActiveUploads) {
                    Napier.i("[TicketViewModel] Skipping refresh due to active uploads for ticket $ticketId")
                    return@launch
                }

                // 调用缓存刷新方法来获取最新的消息，并保持上传状态
                val refreshedMessages = messageCache.refreshLatestMessages(ticketId)

                // 合并刷新后的消息和当前正在上传的消息
                val currentMessages = _messages.value.toMutableMap()
                val ticketMessages = currentMessages[ticketId] ?: emptyList()

                // 获取当前正在上传的消息（基于data字段）
                val uploadingMessageDatas = _uploadingMessages.value.keys.toSet()
                // Uploading entries are those whose data is a key (an image uuid) in
                // uploadingMessages. These local entries are kept, and any refreshed entry with
                // the same data is dropped in their favour.
                val uploadingMessages = ticketMessages.filter { it.data in uploadingMessageDatas }

                // 合并刷新后的消息和当前上传中的消息，避免重复
                val nonUploadingRefreshed = refreshedMessages.filter { it.data !in uploadingMessageDatas }
                // Uses the same composite key as fetchMessages, then orders the list by createdAt.
                val mergedMessages = (nonUploadingRefreshed + uploadingMessages)
                    .distinctBy { "${it.createdAt}_${it.senderId}_${it.type}_${it.data.hashCode()}" }
                    .sortedBy { it.createdAt }

                // 更新UI
                currentMessages[ticketId] = mergedMessages
                _messages.value = currentMessages

                Napier.i("[TicketViewModel] Refreshed messages for ticket $ticketId while preserving upload states")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] Error refreshing latest messages: ${e.message}")
            }
        }
    }

    /**
     * Copies the whole map, applies update to the ticket's entry (a default MessagePaginationInfo
     * when missing), and replaces the map so the StateFlow emits.
     */
    fun updateMessagePaginationInfo(ticketId: String, update: (MessagePaginationInfo) -> MessagePaginationInfo) {
        val current = _messagesPageInfo.value.toMutableMap()
        val info = current[ticketId] ?: MessagePaginationInfo()
        current[ticketId] = update(info)
        _messagesPageInfo.value = current
    }

    /**
     * Unknown tickets get a default instance, which is not stored in the map.
     */
    fun getMessagePaginationInfo(ticketId: String): MessagePaginationInfo {
        return _messagesPageInfo.value[ticketId] ?: MessagePaginationInfo()
    }

    // 发送文本或图片消息
    fun sendMessage(
        ticketId: String,
        messageText: String,
        imageUrl: String? = null,
    ) {
        // Nothing is sent when the text is blank and there is no image. An image with blank text
        // is still sent.
        if (messageText.isBlank() && imageUrl == null) return
        val isImage: Boolean = imageUrl != null

        val type = if (isImage) "Image" else "Text"

        // An image message carries the image reference as its data and ignores messageText.
        // uploadImageToPresignedUrl passes the upload uuid here.
        val data = if (imageUrl != null) {
            imageUrl
        } else {
            messageText
        }

        // 创建发送的消息对象
        val newMessage = SendMessageRequest(
            isUserMessage = true,
            type = type,
            data = data
        )

        applicationScope.launch {
            try {
                val response = withContext(applicationScope.coroutineContext) {
                    sendMessageResponse(ticketId, newMessage)
                }
                // The local message is built from the server's response, not from the request, so
                // createdAt and senderId come from the server.
                val message = Message(
                    response.type,
                    response.data,
                    response.createdAt,
                    response.isUserMessage,
                    response.imageUrl,
                    response.senderId,
                    false
                )

                // 将消息添加到缓存中
                messageCache.addMessage(ticketId, message)

                // During an upload, the placeholder's data equals the uuid and the uuid is still a
                // key in uploadingMessages, so the server message replaces that entry in place. In
                // every other case the message is appended at the end.
                val isUploadingImage = imageUrl != null && _uploadingMessages.value.containsKey(imageUrl)
                if (!isUploadingImage) {
                    val current = _messages.value.toMutableMap()
                    current[ticketId] = (current[ticketId] ?: emptyList()) + message
                    _messages.value = current
                } else {
                    // 用服务器返回的消息替换正在上传的图片消息
                    val current = _messages.value.toMutableMap()
                    val currentMessages = current[ticketId] ?: emptyList()
                    val updatedMessages = currentMessages.map { existing ->
                        if (existing.data == imageUrl && _uploadingMessages.value.containsKey(imageUrl)) message else existing
                    }
                    current[ticketId] = updatedMessages
                    _messages.value = current
                }

                Napier.i("[TicketViewModel] Message sent successfully: ${message.type}")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error sending message: ${e.message}")
            }
        }
    }

    fun sendStackTrace(
        ticketId: String,
        onComplete: () -> Unit = {}
    ) {
        // The report time is the current local date-time in the system time zone, formatted by the
        // builder passed to LocalDateTime.Format.
        val sdf = Clock.System.now()
            .toLocalDateTime(kotlinx.datetime.TimeZone.currentSystemDefault())
            .format(LocalDateTime.Format {
                sendStackTraceLambda19(
                    this
                )
            })

        val logcatOutputText = logcatOutput

        // The report holds the time, the ticket id, the device info and the captured logcat text
        // between fixed section markers. trimIndent also drops the trailing whitespace-only line.
        val stackTrace = """Stack Trace Report
Time: $sdf
Ticket ID: $ticketId

=== DEVICE INFO ===
$logcatDeviceInfo

=== LOGCAT OUTPUT ===
$logcatOutputText
=== LOGCAT ENDED ===

    """.trimIndent()

        // The report is sent in applicationScope. onComplete is passed on to sendStackTraceReport,
        // which decides when it runs.
        applicationScope.launch {
            sendStackTraceReport(stackTrace, ticketId, onComplete)
        }
    }

    private fun sendMessageInChunks(ticketId: String, chunkedMessage: String, maxLength: Int) {
        // Example: 2,500 characters with maxLength 1,000 gives chunks of 1,000, 1,000 and 500.
        // chunked throws IllegalArgumentException when maxLength is not positive.
        val chunks = chunkedMessage.chunked(maxLength)

        // 使用 applicationScope 异步分块发送
        applicationScope.launch {
            sendMessageChunks(chunks, ticketId)
        }
    }

    // 切换到人工客服时发送系统消息
    fun onSwitchToHuman(ticketId: String) {
        sendSystemMessage(ticketId, "HuoZhong CS will serve you now")
    }

    /**
     * Sends a system message
     */
    private fun sendSystemMessage(ticketId: String, messageText: String) {
        // Unlike sendMessage, this request sets isImage = false, and the local Message gets null
        // for its image field and true as its last argument.
        val systemMessage = SendMessageRequest(
            isImage = false,
            type = "Text",
            data = messageText
        )

        // Send the message using the existing message sending logic
        applicationScope.launch {
            try {
                val response = withContext(applicationScope.coroutineContext) {
                    sendMessageRequest(ticketId, systemMessage)
                }
                val message = Message(
                    response.type,
                    response.data,
                    response.createdAt,
                    response.isUserMessage,
                    null,
                    response.senderId,
                    true
                )
                // The message is cached before the in-memory list is updated. The reply is always
                // appended, with no check for duplicates.
                messageCache.addMessage(
                    ticketId = ticketId,
                    message = message
                )

                // Add the response message to the messages list
                val currentMap = _messages.value.toMutableMap()
                val currentMessages = currentMap[ticketId] ?: emptyList()
                val updatedMessages = currentMessages + message
                currentMap[ticketId] = updatedMessages
                _messages.value = currentMap

            } catch (e: kotlinx.serialization.SerializationException) {
                // Serialization errors are caught before the general Exception clause so they log
                // a separate message.
                Napier.e("[TicketViewModel] - System message JSON parsing error: ${e.message}")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - System message error: ${e.message}")
            }
        }
    }

    /**
     * Clear cache for specific ticket and its images
     */
    fun clearTicketMessageCache(ticketId: String) {
        applicationScope.launch {
            try {
                // The stored cache is cleared first. If that throws, none of the in-memory state
                // below changes.
                messageCache.clearTicketCache(ticketId)

                // Messages are read before removal so their image keys can still be found
                val ticketMessages = _messages.value[ticketId] ?: emptyList()

                // Clear from runtime state
                val currentMap = _messages.value.toMutableMap()
                currentMap.remove(ticketId)
                _messages.value = currentMap

                // Clear pagination info
                val currentPaginationMap = _messagesPageInfo.value.toMutableMap()
                currentPaginationMap.remove(ticketId)
                _messagesPageInfo.value = currentPaginationMap

                // Clear associated image cache
                val imageKeys = memoryImageCache.keys.filter { key ->
                    ticketMessages.any { it.type == "IMAGE" && it.data == key }
                }

                // Only memory-cache keys that equal the data of one of this ticket's messages of
                // type "IMAGE" are removed. The upload path stores its preview under that same
                // uuid.
                imageKeys.forEach { key ->
                    memoryImageCache.remove(key)
                }

                // Republished as a new snapshot so collectors drop the removed previews.
                _imageBitmaps.value = memoryImageCache.toMap()

                Napier.i("[TicketViewModel] - Cleared message and image cache for ticket $ticketId")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error clearing message cache: ${e.message}")
            }
        }
    }

    /**
     * Clear all message cache and images
     */
    fun clearAllMessageCache() {
        applicationScope.launch {
            try {
                // If clearAllCache throws, none of the in-memory maps are cleared.
                messageCache.clearAllCache()
                _messages.value = emptyMap()
                _messagesPageInfo.value = emptyMap()

                memoryImageCache.clear()
                _imageBitmaps.value = emptyMap()

                Napier.i("[TicketViewModel] - Cleared all message and image cache")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error clearing all message cache: ${e.message}")
            }
        }
    }

    /**
     * Get cache statistics including image stats
     */
    suspend fun getMessageCacheStats(): Map<String, Any> {
        return try {
            val cacheStats = messageCache.getCacheStats()
            val imageStats = mapOf(
                "memory_image_cache_size" to memoryImageCache.size,
                "memory_cached_image_keys" to memoryImageCache.keys.toList()
            )
            // On a key clash the image stats win, because + keeps the right-hand value. An error
            // gives an empty map.
            cacheStats + imageStats
        } catch (e: Exception) {
            Napier.e("[TicketViewModel] - Error getting cache stats: ${e.message}")
            emptyMap()
        }
    }

    /**
     * Clean up expired cache entries
     */
    fun cleanupExpiredMessageCache() {
        applicationScope.launch {
            try {
                messageCache.cleanupExpiredCache()
                Napier.i("[TicketViewModel] - Cleaned up expired message and image cache")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error cleaning up expired cache: ${e.message}")
            }
        }
    }

    fun fetchPresignedUrl(workOrderId: String) {
        applicationScope.launch {
            try {
                val response: UploadUrlResponse = withContext(applicationScope.coroutineContext) {
                    requestUploadUrl(workOrderId)
                }
                // Both values are set together from one response. A failed request leaves any
                // earlier pair in place.
                _uploadimageUrl.value = response.uploadUrl
                _imageUuid.value = response.imageUuid
                // The pre-signed URL grants upload access, so it is not written to the log
                Napier.i("[TicketViewModel] - Presigned URL received")
                Napier.i("[TicketViewModel] - Presigned uuid: ${response.imageUuid}")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error fetching pre-signed URL: ${e.message}")
            }
        }
    }

    /**
     * Validation runs on the caller's thread before anything is launched, so an oversized image
     * sets imageSizeError at once and starts no upload.
     */
    fun uploadImageToPresignedUrl(imageData: ByteArray, workOrderId: String, locale: String = "zh") {
        // Validate image size first
        if (!validateImageSize(imageData, locale)) {
            return
        }

        applicationScope.launch {
            // Without a stored URL and uuid the coroutine ends silently, leaving no placeholder
            // and no progress entry.
            val uploadUrl = _uploadimageUrl.value ?: return@launch
            val uuid = _imageUuid.value ?: return@launch

            try {
                // Decode image data to ImageBitmap
                val imageBitmap = loadImageBitmapFromByteArray(imageData)

                // Store the preview in the memory cache
                if (imageBitmap != null) {
                    // The preview is stored under the uuid before the upload, so getImageWithCache
                    // finds it in memory while the message is pending. An image that fails to
                    // decode is simply not cached.
                    memoryImageCache[uuid] = imageBitmap
                    _imageBitmaps.value = memoryImageCache.toMap()

                }

                // Immediately add temporary message to _messages with initial progress at 0%
                val currentTimestamp = Clock.System.now().toEpochMilliseconds()
                // The placeholder has type IMAGE, the uuid as its text, isSending true and the
                // current epoch milliseconds as its timestamp.
                val tempMessage = Message(
                    messageType = "IMAGE",
                    messageText = uuid,
                    timestamp = currentTimestamp,
                    isSending = true,
                    readAt = null,
                    senderId = "user",
                    isRead = false
                )

                // Add to uploading messages tracker
                val uploadingMessagesMap = _uploadingMessages.value.toMutableMap()
                uploadingMessagesMap[uuid] = tempMessage
                _uploadingMessages.value = uploadingMessagesMap
                // Mirrors the map so that one flag can tell the UI whether any upload is running.
                _hasActiveUploads.value = _uploadingMessages.value.isNotEmpty()

                // Add to existing messages
                val currentMessages = _messages.value.toMutableMap()
                val workOrderMessages = currentMessages[workOrderId] ?: emptyList()
                // Appended to the ticket's list at once, so the image shows before the upload
                // finishes.
                currentMessages[workOrderId] = workOrderMessages + tempMessage
                _messages.value = currentMessages

                // Set initial progress
                val progressMap = _uploadProgress.value.toMutableMap()
                progressMap[uuid] = 0.0f
                _uploadProgress.value = progressMap

                Napier.i("[TicketViewModel] Started upload for message $uuid")


                // This method writes only start and end values for the uuid: 0.0 before the call,
                // then 1.0 or -1.0 after it.
                val success = withContext(applicationScope.coroutineContext) {
                    uploadImageBytes(uploadUrl, imageData, uuid)
                }

                if (success) {
                    Napier.i("[TicketViewModel] - Image uploaded successfully! UUID: $uuid")

                    // Update progress to 100% to mark upload as complete
                    val finalProgress = _uploadProgress.value.toMutableMap()
                    // Set to 1.0 before sendMessage, so the UI shows completion while the server
                    // message is created.
                    finalProgress[uuid] = 1.0f
                    _uploadProgress.value = finalProgress

                    // Send the uploaded image as a message
                    sendMessage(workOrderId, "", uuid)

                    // Short delay before cleanup
                    delay(1000)

                    // Clean up upload state after a short delay
                    val cleanupUploadingMessages = _uploadingMessages.value.toMutableMap()
                    // The cleanup runs after the one-second wait. This gives the coroutine
                    // launched by sendMessage time to find the uuid still in uploadingMessages and
                    // replace the placeholder rather than append a second message.
                    cleanupUploadingMessages.remove(uuid)
                    _uploadingMessages.value = cleanupUploadingMessages

                    // Remove from uploading messages and progress tracking
                    val uploadProgressMap = _uploadProgress.value.toMutableMap()
                    uploadProgressMap.remove(uuid)
                    _uploadProgress.value = uploadProgressMap
                    _hasActiveUploads.value = _uploadingMessages.value.isNotEmpty()

                    // Fetch download URL for the uploaded image
                    fetchDownloadUrl(workOrderId, uuid)

                    Napier.i("[TicketViewModel] Cleaned up upload state for $uuid")
                } else {
                    Napier.e("[TicketViewModel] - Image upload failed for $uuid")
                    // Mark upload as failed by setting progress to -1
                    val failedProgress = _uploadProgress.value.toMutableMap()
                    // On failure the placeholder and its uploadingMessages entry stay, and -1
                    // marks the entry as failed for the UI and for retryImageUpload.
                    failedProgress[uuid] = -1.0f
                    _uploadProgress.value = failedProgress
                }
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error uploading image: ${e.message}")
                // Mark upload as failed by setting progress to -1
                val errorProgress = _uploadProgress.value.toMutableMap()
                // An exception at any step, even before the placeholder was added, sets the uuid's
                // progress to -1.
                errorProgress[uuid] = -1.0f
                _uploadProgress.value = errorProgress
            }
        }
    }

    fun clearImageSizeError() {
        _imageSizeError.value = null
    }

    fun retryImageUpload(messageUuid: String, workOrderId: String) {
        applicationScope.launch {
            // Only uuids still tracked in uploadingMessages are touched; for those, the progress
            // entry goes back to 0.
            val currentMessage = _uploadingMessages.value[messageUuid] ?: return@launch

            // Reset progress to indicate retry
            val progressMap = _uploadProgress.value.toMutableMap()
            progressMap[messageUuid] = 0.0f
            _uploadProgress.value = progressMap

            Napier.i("[TicketViewModel] Retrying upload for message $messageUuid")
        }
    }

    /**
     * 获取文件下载的预签名URL
     *
     * 这个 suspend 函数负责与后端 API 通信以获取一个文件下载链接。
     * 所有的 API 相关逻辑和异常处理都封装在此函数内部，提供了一个安全的调用接口。
     *
     * @param workOrderId 工单的唯一标识符 (Work Order ID)。
     * @param uuid 用户的 UUID。
     * @return 成功时返回一个包含下载 URL 的字符串；如果 API 未返回结果或发生任何异常，则返回 null。
     */
    suspend fun fetchDownloadUrl(workOrderId: String, uuid: String): String? {
        try {
            val jsonString = withContext(applicationScope.coroutineContext) {
                apiService.getDownloadPresignedUrl(workOrderId, uuid)
            }

            // A null response returns null without a log entry.
            if (jsonString == null) {
                return null
            }

            // The body is parsed as a JSON object. A missing downloadUrl key gives null, and
            // invalid JSON or a non-primitive value throws and becomes null in the catch below.
            val jsonObject = Json.decodeFromString<JsonObject>(jsonString)
            val downloadUrl = jsonObject["downloadUrl"]?.jsonPrimitive?.content
            return downloadUrl

        } catch (e: Exception) {
            Napier.e("[TicketViewModel] - Error fetching presigned URL: ${e.message}")
            return null
        }
    }

    fun fetchAllTickets() {
        applicationScope.launch {
            try {
                Napier.d("Fetching all tickets from all pages...")
                
                val response = withContext(applicationScope.coroutineContext) {
                    apiService.fetchAllTicketsResponse(this@TicketViewModel)
                }
                if (response != null) {
                    // The full cache is replaced with the server's list. A null response or an
                    // exception leaves it unchanged.
                    _allTicketsCache.value = response.workOrders
                    Napier.d("All tickets cached: ${response.workOrders.size} tickets from ${response.totalPages} pages")
                    
                    // 打印一些调试信息
                    response.workOrders.forEach { ticket ->
                        Napier.d("Cached ticket: ${ticket.workOrderId} - ${ticket.replyStatus}")
                    }
                } else {
                    Napier.e("Failed to fetch all tickets")
                }
            } catch (e: Exception) {
                Napier.e("Error fetching all tickets: ${e.message}")
            }
        }
    }

    /**
     * 分页获取所有工单
     */
    fun fetchAllTicketsManually() {
        applicationScope.launch {
            try {
                Napier.d("Manually fetching all tickets from all pages...")
                
                val allTickets = mutableListOf<Ticket>()
                var currentPage = 0
                var hasMorePages = true
                
                while (hasMorePages) {
                    try {
                        val response = withContext(applicationScope.coroutineContext) {
                            apiService.fetchPageResponse(this@TicketViewModel, currentPage)
                        }
                        if (response != null) {
                            allTickets.addAll(response.workOrders)
                            Napier.d("Fetched page $currentPage: ${response.workOrders.size} tickets")
                            
                            // 检查是否还有更多页面
                            hasMorePages = currentPage < (response.totalPages - 1)
                            // Example: totalPages 3 fetches pages 0, 1 and 2 (0 < 2, then 1 < 2,
                            // then 2 < 2 fails), leaving currentPage at 3, the page count logged
                            // below. With totalPages 0 or 1, only page 0 is fetched.
                            currentPage++
                        } else {
                            Napier.e("Failed to fetch page $currentPage")
                            // A failed page stops the loop, and the tickets gathered so far,
                            // possibly none, still replace the cache below.
                            hasMorePages = false
                        }
                    } catch (e: Exception) {
                        Napier.e("Error fetching page $currentPage: ${e.message}")
                        hasMorePages = false
                    }
                }
                
                // 更新缓存
                _allTicketsCache.value = allTickets
                Napier.d("Manually cached ${allTickets.size} tickets from $currentPage pages")
                
            } catch (e: Exception) {
                Napier.e("Error manually fetching all tickets: ${e.message}")
            }
        }
    }

    /**
     * Only a synchronous cache lookup; a miss returns null without starting any fetch.
     */
    fun findTicketById(ticketId: String): Ticket? {
        // 首先尝试从缓存中查找
        val cachedTicket = _allTicketsCache.value.find { it.workOrderId == ticketId }
        if (cachedTicket != null) {
            Napier.d("Found ticket in cache: ${cachedTicket.workOrderId} - ${cachedTicket.replyStatus}")
            return cachedTicket
        }

        Napier.d("Ticket not in cache, will fetch all tickets...")

        // 缓存中没有时立即返回 null
        return null
    }
    
    /**
     * 确保指定的工单已加载
     * 如果工单不在缓存中，则开始加载所有工单
     */
    fun ensureTicketLoaded(ticketId: String) {
        applicationScope.launch {
            // findTicketByIdSuspend checks the cache first and, on a miss, loads every ticket
            // through getAllTickets.
            val ticket = findTicketByIdSuspend(ticketId)
            if (ticket != null) {
                Napier.d("Ticket ensured loaded: ${ticket.workOrderId} - ${ticket.replyStatus}")
            } else {
                Napier.w("Failed to ensure ticket loaded: $ticketId")
                
                // 尝试使用备用方法获取工单
                fetchAllTicketsManually()
                
                // 等待一段时间后再次检查
                delay(2000)
                // fetchAllTicketsManually only launches its work, so after the fixed 2,000 ms wait
                // this single check sees whatever the manual fetch has cached by then.
                val ticketAfterManual = _allTicketsCache.value.find { it.workOrderId == ticketId }
                if (ticketAfterManual != null) {
                    Napier.d("Ticket found after manual fetch: ${ticketAfterManual.workOrderId}")
                    // 更新列表
                    val currentList = _ticketList.value.toMutableList()
                    // The ticket is appended to the visible list only when absent, whatever filter
                    // is selected.
                    if (!currentList.any { it.workOrderId == ticketId }) {
                        currentList.add(ticketAfterManual)
                        _ticketList.value = currentList
                    }
                }
            }
        }
    }


    // 查询指定 workOrderId 的工单
    suspend fun findTicketByIdSuspend(ticketId: String): Ticket? {
        return try {
            // First, try to find it in the cached tickets
            val cachedTicket = _allTicketsCache.value.firstOrNull { it.workOrderId == ticketId }
            if (cachedTicket != null) {
                Napier.d("Found ticket in cache: ${cachedTicket.workOrderId} - ${cachedTicket.replyStatus}")
                cachedTicket
            } else {
                Napier.d("Ticket not in cache, fetching all tickets from all pages...")
                // Fetch all tickets from all pages
                val result = withContext(applicationScope.coroutineContext) {
                    // On success the result replaces the full cache, even when the ticket is not
                    // among the returned tickets.
                    apiService.getAllTickets()
                }
                if (result != null) {
                    // Cache all the tickets from all pages
                    _allTicketsCache.value = result.workOrders
                    Napier.d("Fetched and cached ${result.workOrders.size} tickets from all pages")
                    
                    val foundTicket = result.workOrders.find { it.workOrderId == ticketId }
                    if (foundTicket != null) {
                        Napier.d("Found ticket after fetching all: ${foundTicket.workOrderId} - ${foundTicket.replyStatus}")
                        // Also add to current ticket list if not present
                        val currentList = _ticketList.value.toMutableList()
                        // A found ticket is added to the visible list when missing, or replaces
                        // the existing copy in place.
                        if (!currentList.any { it.workOrderId == ticketId }) {
                            currentList.add(foundTicket)
                            _ticketList.value = currentList
                            Napier.d("Added ticket to current list")
                        } else {
                            // Update existing ticket in current list
                            val index = currentList.indexOfFirst { it.workOrderId == ticketId }
                            if (index != -1) {
                                currentList[index] = foundTicket
                                _ticketList.value = currentList
                                Napier.d("Updated existing ticket in current list")
                            }
                        }
                    } else {
                        Napier.w("Ticket $ticketId not found even after fetching all tickets from all pages")
                    }
                    foundTicket
                } else {
                    Napier.e("Failed to fetch all tickets from all pages")
                    null
                }
            }
        } catch (e: Exception) {
            Napier.e("Error finding ticket by ID: ${e.message}")
            null
        }
    }

    // 通过所有筛选条件查询指定 workOrderId 的工单
    fun findTicketAcrossAllFilters(ticketId: String) {
        applicationScope.launch {
            try {
                // Use the getAllTickets API
                val ticket = findTicketByIdSuspend(ticketId)
                if (ticket != null) {
                    Napier.d("Successfully found ticket using getAllTickets API")
                } else {
                    Napier.w("Ticket not found using getAllTickets API, trying manual approach...")
                    fetchAllTicketsManually()
                    // Wait a bit for the manual fetch to complete
                    delay(2000)
                    
                    // Try to find the ticket again
                    val manualTicket = _allTicketsCache.value.find { it.workOrderId == ticketId }
                    if (manualTicket != null) {
                        Napier.d("Successfully found ticket using manual approach")
                        // Add to current list
                        val currentList = _ticketList.value.toMutableList()
                        if (!currentList.any { it.workOrderId == ticketId }) {
                            currentList.add(manualTicket)
                            _ticketList.value = currentList
                        }
                    }
                }
            } catch (e: Exception) {
                Napier.e("Error in findTicketAcrossAllFilters: ${e.message}")
            }
        }
    }

    // 强制刷新所有工单缓存
    fun refreshAllTicketsCache() {
        applicationScope.launch {
            // Cleared first, so readers such as refreshData see an empty cache until
            // fetchAllTickets replaces it. If that fetch fails, the cache stays empty.
            _allTicketsCache.value = emptyList()
            fetchAllTickets()
        }
    }

    // Falls back to a direct fetch when the cached lookup fails
    suspend fun fetchDownloadUrlWithCache(ticketId: String, uuid: String): String? {
        // Only an exception from the cache path triggers the direct fetch; a null from the cache
        // is returned as it is.
        return try {
            messageCache.fetchDownloadUrlWithCache(ticketId, uuid)
        } catch (e: Exception) {
            Napier.e("[TicketViewModel] - Error fetching cached download URL: ${e.message}")
            fetchDownloadUrl(ticketId, uuid)
        }
    }



    /**
     * 从缓存或下载获取图片
     */
    suspend fun getImageWithCache(ticketId: String, imageId: String): ImageBitmap? {
        // Tries, in order, the memory cache, cached image bytes, a cached URL and a freshly
        // requested URL. Each tier that yields a bitmap stores it under imageId in memory and
        // republishes imageBitmaps, and a failing tier falls through to the next. A null stored in
        // the memory cache counts as a miss.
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
                Napier.w("[TicketViewModel] Failed to get cached image data for $imageId: ${e.message}")
                null
            }

            // An empty byte array is treated like missing data.
            if (cachedImageData != null && cachedImageData.isNotEmpty()) {
                try {
                    val imageBitmap = loadImageBitmapFromByteArray(cachedImageData)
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
            // fetchDownloadUrl returns null instead of throwing, so a failed request ends at the
            // final "no image" log.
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

            Napier.w("[TicketViewModel] No image available for $imageId")
            return null
        } catch (e: Exception) {
            Napier.e("[TicketViewModel] Error getting image with cache: ${e.message}")
            return null
        }
    }


    /**
     * Launches the cache's preload and logs any exception it throws.
     */
    fun preloadImagesForTicket(ticketId: String) {
        applicationScope.launch {
            try {
                messageCache.preloadImagesForTicket(ticketId)
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] Error preloading images: ${e.message}")
            }
        }
    }
    
    /**
     * 获取消息模板
     * 根据当前语言获取对应的模板内容
     */
    fun getMessageTemplate(currentLocale: String): String {
        // 根据语言选择对应的模板
        return when (currentLocale) {
            "zh" -> {
   """你的地区：XX省XX市（例：广东省广州市）
                
运营商：XX（例：移动/电信/联通/广电）

问题描述：XX（例：无法连接日本1节点）

安装的时候，提示需要提供VPN权限，是否点了【允许】，这个必须点允许，否则无法使用VPN。"""
            }
            "en" -> {
   """Your Region: XX Province, XX City (e.g., Guangdong Province, Guangzhou City)
                
Carrier: XX (e.g., China Mobile / China Telecom / China Unicom / China Broadcasting Network)

Issue Description: XX (e.g., Unable to connect to Japan Node 1)

When installing, the system prompts for VPN permission. Did you click "Allow"? You must click "Allow" — otherwise, the VPN won't work."""
            }
            else -> {
   """你的地区：XX省XX市（例：广东省广州市）
                
运营商：XX（例：移动/电信/联通/广电）

问题描述：XX（例：无法连接日本1节点）

安装的时候，提示需要提供VPN权限，是否点了【允许】，这个必须点允许，否则无法使用VPN。"""
            }
        }
    }

    
    override fun onCleared() {
        super.onCleared()
        cleanupExpiredMessageCache()

        memoryImageCache.clear()
        // Cancelling applicationScope stops every coroutine launched by this view model, including
        // uploads in progress.
        applicationScope.cancel()
    }

}
