/*
 * Keeps the user's support tickets in two in-memory lists exposed as StateFlows: the full set from
 * getAllTickets and a paged view under the selected filter, plus paging, filter and load flags.
 * Every page load goes through loadTicketsPage, which asks the server for 10 tickets, merges them
 * into both lists and writes the full list to the DAO cache. When the server returns null, it
 * falls back to cached rows for the stored username. Cancelling updates the server first, then
 * patches both lists and the cache, reloads page 0 and asks the notification view model to refresh
 * its polling.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Database.Cache.CachedTicketListDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketListItem
import com.ixnebex.lanbeza.Database.VPNDatabase
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.Network.DeviceInfo
import com.ixnebex.lanbeza.Network.TicketRequest
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.getCurrentAppVersion
import com.ixnebex.lanbeza.getDeviceInfo
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.Ticket.TicketListComponents.TicketFilter
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

private const val TAG = "TicketListVM"

/**
 * 工单是否处于活跃的回复状态
 */
private fun CreateTicketResponse.isActive(): Boolean {
    // Only these four reply statuses count as active; any other value, such as "CANCELLED", is
    // skipped by cancelAllActiveTickets.
    return replyStatus == "REPLIED" ||
            replyStatus == "UNREPLIED" ||
            replyStatus == "AI_REPLIED" ||
            replyStatus == "AI_UNREPLIED"
}

/**
 * ticketNotificationViewModel is used only to refresh polling after a create or cancel;
 * preferencesStorage only supplies the username for the cache fallback.
 */
class TicketListViewModel(
    private val apiService: APIService,
    private val localeManager: LocaleManager,
    private val ticketNotificationViewModel: TicketNotificationViewModel,
    private val database: VPNDatabase,
    private val preferencesStorage: PreferencesStorage
) : ViewModel() {
    /**
     * Obtained once; used for insertAll and updateStatus writes and for getTicketsByUsername
     * reads.
     */
    private val ticketListDao: CachedTicketListDao = database.cachedTicketListDao()


    /**
     * Read once at construction; createTicket copies its fields into every TicketRequest.
     */
    private val deviceInfo: DeviceInfo = getDeviceInfo()

    // 核心状态管理
    private val _ticketList = MutableStateFlow<List<CreateTicketResponse>>(emptyList())
    /**
     * The filtered, page-by-page view, which can be a subset of allTickets; callers receive a
     * read-only view.
     */
    val ticketList: StateFlow<List<CreateTicketResponse>> = _ticketList.asStateFlow()

    private val _allTickets = MutableStateFlow<List<CreateTicketResponse>>(emptyList())
    /**
     * The full ticket set; cancelAllActiveTickets and findTicketById read from it, and every
     * successful load writes it to the cache.
     */
    val allTickets: StateFlow<List<CreateTicketResponse>> = _allTickets.asStateFlow()

    // 分页状态
    private val _currentPage = MutableStateFlow(0)
    /**
     * Zero-based; after a successful load it takes the server's response.number.
     */
    val currentPage: StateFlow<Int> = _currentPage.asStateFlow()

    private val _totalPages = MutableStateFlow(1)
    /**
     * Starts at 1 so that page 0 passes the range checks in loadPage and fetchPage before any
     * response arrives.
     */
    val totalPages: StateFlow<Int> = _totalPages.asStateFlow()

    // 过滤状态
    private val _selectedFilter = MutableStateFlow(TicketFilter.ALL)
    /**
     * loadTicketsPage discards any response whose filter no longer matches this value.
     */
    val selectedFilter: StateFlow<TicketFilter> = _selectedFilter.asStateFlow()

    // 加载状态管理
    private val _isLoading = MutableStateFlow(true)
    /**
     * Starts true, so the UI shows loading until the first non-append load clears it in its
     * finally block.
     */
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _hasLoadingError = MutableStateFlow(false)
    /**
     * Set together with lastLoadSuccess: a null response or an exception gives error true and
     * success false.
     */
    val hasLoadingError: StateFlow<Boolean> = _hasLoadingError.asStateFlow()

    private val _lastLoadSuccess = MutableStateFlow(false)
    val lastLoadSuccess: StateFlow<Boolean> = _lastLoadSuccess.asStateFlow()

    // UI 交互状态
    var isRefreshing: MutableState<Boolean> = mutableStateOf(false)
        /**
         * Only this class writes it; refreshData and resetPagination set it to true and clear it
         * in a finally block.
         */
        private set
    init {
        // The body suspends until postAuthInitCompleted emits true, so nothing loads before
        // sign-in setup finishes.
        viewModelScope.launch {
            // 等待登录后的初始化完成
            AppInitializationEvents.postAuthInitCompleted.first { it }
            // Awaited before page 0 is launched, so allTickets is filled before the paged view's
            // load even starts.
            fetchAllTickets()
            launchLoadTicketsPage(0, TicketFilter.ALL)
        }
    }

    // 公共的刷新方法，直接刷新数据
    fun refreshData() {
        // Set before the launch so the UI sees the refresh at once; the finally block clears it
        // even if refreshTickets throws.
        isRefreshing.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                refreshTickets()
            } finally {
                isRefreshing.value = false
            }
        }
    }

    // 通用刷新初始化
    fun initRefresh() {
        // Runs the same refresh as refreshData but never touches isRefreshing.
        viewModelScope.launch(Dispatchers.IO) {
            refreshTickets()
        }
    }

    // 统一刷新逻辑
    private suspend fun refreshTickets() {
        // First replaces allTickets, then reloads page 0 under the current filter, so a page merge
        // updates the fresh full list.
        try {
            // 先获取全部数据
            fetchAllTickets()
            // 再获取当前页数据
            loadTicketsPage(0, _selectedFilter.value)
        } catch (e: Exception) {
            Napier.e("Refresh failed", tag = "TicketListVM")
        }
    }

    // 批量撤销所有「处理中」的工单。
    // 对每个符合条件的工单串行调用 updateWorkOrder(ticketId, {"replyStatus" to "CANCELLED"})，
    // 成功的工单立即在满足 filter 的情况下移除；任何单条失败都不影响其它工单的撤销。
    // 返回 true 表示全部撤销成功，false 表示有失败（调用方可提示用户部分失败）。
    suspend fun cancelAllActiveTickets(): Boolean {
        // Works on a snapshot of active tickets. For example, with 3 active tickets of which 2
        // succeed, those 2 are marked CANCELLED locally and the call returns false; with none
        // active it returns true without any network call.
        return try {
            // 取快照
            val activeTickets = _allTickets.value.filter { it.isActive() }
            if (activeTickets.isEmpty()) return true

            // 1) 串行调用 updateWorkOrder，并收集成功的工单 ID
            val cancelledIds = mutableSetOf<Long>()
            // Calls run one at a time; a false result or an exception is only logged, and the loop
            // moves on to the next ticket.
            for (ticket in activeTickets) {
                try {
                    val result = apiService.updateWorkOrder(
                        ticket.ticketId,
                        mapOf("replyStatus" to "CANCELLED")
                    )
                    if (result) {
                        cancelledIds.add(ticket.ticketId)
                    } else {
                        Napier.w("Failed to cancel a ticket", tag = "TicketListVM")
                    }
                } catch (e: Exception) {
                    Napier.e("Error cancelling a ticket", tag = "TicketListVM")
                }
            }

            // 2) 就地更新 _allTickets — 只改目标工单状态，不动顺序
            if (cancelledIds.isNotEmpty()) {
                // map keeps the order and size and replaces only the cancelled entries.
                _allTickets.value = _allTickets.value.map {
                    if (cancelledIds.contains(it.ticketId))
                        it.copy(replyStatus = "CANCELLED")
                    else it
                }
                // 同步更新数据库
                cancelledIds.forEach { ticketListDao.updateStatus(it, "CANCELLED") }

                // 同时更新 _ticketList 中已加载的条目
                val updatedList = _ticketList.value.map {
                    if (cancelledIds.contains(it.ticketId))
                        it.copy(replyStatus = "CANCELLED")
                    else it
                }
                // 不在过滤视图中的条目应移除
                val afterFilter = if (_selectedFilter.value != TicketFilter.ALL &&
                    _selectedFilter.value != TicketFilter.CANCELLED) {
                    updatedList.filterNot { cancelledIds.contains(it.ticketId) }
                } else updatedList
                _ticketList.value = afterFilter

                // 3) 从服务器重新拉取分页数据以修正分页状态
                launchLoadTicketsPage(0, _selectedFilter.value)

                // Reached only when at least one ticket was cancelled.
                ticketNotificationViewModel.refreshPollingState()
            }

            // True only if every active ticket in the snapshot was cancelled.
            cancelledIds.size == activeTickets.size
        } catch (e: Exception) {
            Napier.e("Bulk cancel failed", tag = "TicketListVM")
            false
        }
    }

    // 批量撤销所有处理中工单并在完成后回调;在 viewModelScope 的 IO 调度器中执行。
    fun cancelAllActiveTicketsAsync(onComplete: (Boolean) -> Unit = {}) {
        // onComplete is called from this IO-dispatched coroutine, not from the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val ok = cancelAllActiveTickets()
            onComplete(ok)
        }
    }

    fun setFilter(filter: TicketFilter) {
        // Choosing the current filter again does nothing; the new value is stored before the load,
        // so the filter check in loadTicketsPage accepts the response.
        if (_selectedFilter.value != filter) {
            _selectedFilter.value = filter
            viewModelScope.launch(Dispatchers.IO) {
                loadTicketsPage(0, _selectedFilter.value)
            }
        }
    }

    fun loadPage(page: Int) {
        // Accepts 0 until totalPages: with 3 pages, 0 to 2 load and 3 is ignored; the page
        // replaces the list rather than appending.
        if (page in 0..< _totalPages.value) {
            _currentPage.value = page
            launchLoadTicketsPage(page, _selectedFilter.value)
        }
    }

    // 加载下一页数据
    fun loadNextPage() {
        // currentPage changes only when the response arrives, so two quick calls ask for the same
        // page; the ticketId check in loadTicketsPage keeps rows from repeating.
        val nextPage = _currentPage.value + 1
        if (nextPage < _totalPages.value) {
            launchLoadTicketsPage(nextPage, _selectedFilter.value, append = true)
        }
    }

    // 重置分页（用于刷新操作）
    fun resetPagination() {
        // Resetting currentPage to 0 after the load replaces the response.number the load just
        // stored.
        isRefreshing.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                loadTicketsPage(0, _selectedFilter.value)
                _currentPage.value = 0
            } finally {
                isRefreshing.value = false
            }
        }
    }

    /**
     * A non-append load shows loading and replaces the paged view; an append load leaves isLoading
     * alone and adds to the list.
     */
    private suspend fun loadTicketsPage(
        page: Int = 0,
        filter: TicketFilter,
        append: Boolean = false
    ) {
        try {
            if (!append) {
                _isLoading.value = true
                _hasLoadingError.value = false
            }

            // The filter's enum constant name goes to the server as status. A stale-filter return
            // still passes through finally, so isLoading is cleared.
            val response = apiService.getFilteredTickets(
                page = page,
                size = 10,
                status = filter.name
            )
            // A response for a filter that is no longer selected is discarded.
            if (filter != _selectedFilter.value) return

            // 处理响应
            if (response == null) {
                // 请求失败：显示错误状态，并尝试使用本地缓存
                Napier.w("Failed to fetch tickets", tag = "TicketListVM")
                // A failed append keeps the lists as they are; only a replacing load falls back to
                // the cache.
                _hasLoadingError.value = true
                _lastLoadSuccess.value = false
                if (!append) {
                    // A null or blank username gives no cache rows, and an empty cache leaves both
                    // lists unchanged.
                    val username = preferencesStorage.getUsername()
                    val cached = if (!username.isNullOrBlank()) {
                        ticketListDao.getTicketsByUsername(username)
                    } else emptyList()
                    if (cached.isNotEmpty()) {
                        // Cached rows are sorted newest createdAt first and go into both lists, so
                        // the fallback view shows every cached ticket whatever the filter.
                        val displayItems = cached.map { it.toTicketResponse() }
                            .sortedByDescending { it.createdAt }
                        _allTickets.value = displayItems
                        _ticketList.value = displayItems
                    }
                }
            } else {
                // 成功获取数据
                _hasLoadingError.value = false
                _lastLoadSuccess.value = true

                // 更新列表数据
                val currentList = _ticketList.value.toMutableList()
                // Page 0 always starts from an empty list, even when append is true.
                if (!append || page == 0) {
                    currentList.clear()
                }
                //更新分页加载和全部加载数据一致
                val newTickets = response.content.filterNot { newItem ->
                    currentList.any { it.ticketId == newItem.ticketId }
                }
                // Only tickets whose ticketId is not already in the list are added, so an appended
                // page that overlaps an earlier one does not repeat rows.
                currentList.addAll(newTickets)
                _ticketList.value = currentList

                //同步更新 allTickets 并保存到数据库
                val currentAllTickets = _allTickets.value.toMutableList()
                // Upsert: a known ticketId is replaced where it stands, and an unknown one is
                // added at the end.
                newTickets.forEach { newItem ->
                    val index = currentAllTickets.indexOfFirst { it.ticketId == newItem.ticketId }
                    if (index != -1) {
                        currentAllTickets[index] = newItem
                    } else {
                        currentAllTickets.add(newItem)
                    }
                }
                _allTickets.value = currentAllTickets
                // The whole merged list is cached, not only this page.
                saveTicketsToDb(currentAllTickets)
                _currentPage.value = response.number
                _totalPages.value = response.totalPages
            }
        } catch (e: Exception) {
            // 处理异常
            Napier.e("Failed to load tickets", tag = "TicketListVM")
            _hasLoadingError.value = true
            _lastLoadSuccess.value = false
        } finally {
            // Append loads never touch isLoading, matching the start of the method.
            if (!append) {
                _isLoading.value = false
            }
        }
    }

    // 重试加载工单列表的方法
    fun retryLoadTickets() {
        // The error is cleared at once; isLoading is set inside the coroutine before the load.
        _hasLoadingError.value = false
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.value = true
            loadTicketsPage(0, _selectedFilter.value, false)
        }
    }

    // 页面加载接口
    suspend fun fetchPage(page: Int, append: Boolean = false) {
        // Unlike loadPage, this suspends until the load finishes; with append true, currentPage
        // waits for the response.
        if (page in 0..< totalPages.value) {
            if (!append) _currentPage.value = page
            loadTicketsPage(page, _selectedFilter.value, append)
        }
    }

    // 核心加载方法
    private fun launchLoadTicketsPage(
        page: Int = 0,
        filter: TicketFilter,
        append: Boolean = false
    ) {
        // Fire-and-forget: several loads can run at once, and whichever finishes last writes the
        // lists.
        viewModelScope.launch(Dispatchers.IO) {
            loadTicketsPage(page, filter, append)
        }
    }

    // 获取当前语言
    private fun getCurrentLocale(): String {
        // Read at each call, so the toast follows the current language.
        return localeManager.currentLocale.value
    }

    // 创建工单
    suspend fun createTicket(title: String): CreateTicketResponse? {
        // Returns the server response on success, and null on a null response or an exception.
        try {
            val requestBody = TicketRequest(
                ticketTitle = title,
                deviceModel = deviceInfo.deviceModel,
                deviceType = deviceInfo.deviceType,
                deviceOS = deviceInfo.deviceOS,
                osVersion = deviceInfo.deviceVersion,
                appVersion = getCurrentAppVersion()
            )

            val ticketResponse = apiService.createTicket(requestBody)

            // 检查响应是否成功
            return if (ticketResponse != null) {
                // 创建成功，刷新列表
                launchLoadTicketsPage(0, _selectedFilter.value)
                ticketNotificationViewModel.refreshPollingState()
                ticketResponse
            } else {
                // API 请求失败，显示错误提示
                Napier.e("Failed to create ticket", tag = "TicketListVM")
                // 在主线程显示错误提示
                withContext(Dispatchers.Main) {
                    // Toasts are shown on the main dispatcher; the rest of the method can run on
                    // any dispatcher.
                    showToastMessage(Strings.removeDeviceFailContent2(getCurrentLocale()))
                }
                null
            }
        } catch (e: Exception) {
            // 捕获其他异常
            Napier.e("Failed to create ticket", tag = "TicketListVM")
        }
        // Reached only after an exception, because both branches above return.
        return null
    }

    // 撤销指定工单。
    // 失败时不更新本地状态，避免 UI 乐观地误显示已撤销。
    fun cancelTicket(ticketId: Long) {
        // The server is updated first; local state changes only after it accepts.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = apiService.updateWorkOrder(ticketId, mapOf("replyStatus" to "CANCELLED"))
                // A false result leaves the lists and the cache untouched.
                if (!result) {
                    // 请求失败，不更新本地状态
                    Napier.w("Cancel ticket request rejected by server", tag = "TicketListVM")
                    return@launch
                }
                // 请求成功后再更新本地状态
                _allTickets.value = _allTickets.value.map { ticket ->
                    if (ticket.ticketId == ticketId) ticket.copy(replyStatus = "CANCELLED") else ticket
                }
                // The cache row's status is updated right after the in-memory list, so a later
                // offline fallback shows it cancelled.
                ticketListDao.updateStatus(ticketId, "CANCELLED")
                val updatedList = _ticketList.value.map { ticket ->
                    if (ticket.ticketId == ticketId) ticket.copy(replyStatus = "CANCELLED") else ticket
                }.let { list ->
                    // 已取消的工单：如果不在当前过滤条件内则从列表中移除
                    if (_selectedFilter.value != TicketFilter.ALL &&
                        _selectedFilter.value != TicketFilter.CANCELLED
                    ) {
                        // Same rule as the bulk cancel: the ticket stays under ALL or CANCELLED
                        // and is dropped under any other filter.
                        list.filter { it.ticketId != ticketId }
                    } else {
                        list
                    }
                }
                _ticketList.value = updatedList
                // Reloads page 0 so that paging reflects the server after the removal.
                launchLoadTicketsPage(0, _selectedFilter.value)
                ticketNotificationViewModel.refreshPollingState()
            } catch (e: Exception) {
                Napier.e("Failed to cancel ticket", tag = "TicketListVM")
            }
        }
    }

    // 获取全部工单列表
    suspend fun fetchAllTickets() {
        // On success the whole allTickets list is replaced and cached; a null response or an
        // exception keeps the old data.
        try {
            val response = apiService.getAllTickets()
            // 只在成功获取数据时更新
            if (response != null) {
                _allTickets.value = response.content
                saveTicketsToDb(response.content)
            } else {
                Napier.e("Failed to fetch all tickets", tag = "TicketListVM")
                // 保持现有数据不变，不清空列表
            }
        } catch (e: Exception) {
            Napier.e("Failed to fetch all tickets", tag = "TicketListVM")
            // 出错时不清空现有数据
        }
    }

    // 确保特定 ticket 被加载到状态中
    fun ensureTicketLoaded(ticketId: Long) {
        // Any loading is done inside findTicketById; here the result is only logged when it is
        // null.
        viewModelScope.launch(Dispatchers.IO) {
            val ticket = findTicketById(ticketId)
            if (ticket == null) {
                Napier.e("Ticket not found after fetch", tag = "TicketListVM")
            }
        }
    }

    // 保存工单列表到数据库缓存
    private suspend fun saveTicketsToDb(tickets: List<CreateTicketResponse>) {
        try {
            // One timestamp is shared by all rows in a save and stored as cachedAt.
            val now = Clock.System.now().toEpochMilliseconds()
            ticketListDao.insertAll(tickets.map { it.toCachedTicketListItem(now) })
        } catch (e: Exception) {
            Napier.e("Failed to save tickets to DB", tag = "TicketListVM")
        }
    }

    /**
     * Copies every field and adds cachedAt; toTicketResponse drops it again, so a round trip loses
     * only that field.
     */
    private fun CreateTicketResponse.toCachedTicketListItem(timestamp: Long): CachedTicketListItem {
        return CachedTicketListItem(
            ticketId = ticketId,
            userId = userId,
            ticketTitle = ticketTitle,
            replyStatus = replyStatus,
            createdAt = createdAt,
            updatedAt = updatedAt,
            jsonVersion = jsonVersion,
            membershipLevel = membershipLevel,
            deviceIp = deviceIp,
            deviceModel = deviceModel,
            deviceType = deviceType,
            appVersion = appVersion,
            osVersion = osVersion,
            deviceOS = deviceOS,
            username = username,
            email = email,
            createdBy = createdBy,
            cachedAt = timestamp
        )
    }

    private fun CachedTicketListItem.toTicketResponse(): CreateTicketResponse {
        return CreateTicketResponse(
            ticketId = ticketId,
            userId = userId,
            ticketTitle = ticketTitle,
            replyStatus = replyStatus,
            createdAt = createdAt,
            updatedAt = updatedAt,
            jsonVersion = jsonVersion,
            membershipLevel = membershipLevel,
            deviceIp = deviceIp,
            deviceModel = deviceModel,
            deviceType = deviceType,
            appVersion = appVersion,
            osVersion = osVersion,
            deviceOS = deviceOS,
            username = username,
            email = email,
            createdBy = createdBy
        )
    }

    // 根据 ticketId 查找单个工单
    suspend fun findTicketById(ticketId: Long): CreateTicketResponse? {
        // Memory is checked first; on a miss the full list is fetched, replaces allTickets and is
        // cached.
        return try {
            // 首先检查内存中是否存在
            _allTickets.value.firstOrNull { it.ticketId == ticketId }
                ?: run {
                    // 内存中没有，尝试重新获取
                    val response = apiService.getAllTickets()
                    if (response != null) {
                        _allTickets.value = response.content
                        saveTicketsToDb(response.content)
                        val ticket = response.content.firstOrNull { it.ticketId == ticketId }
                        if (ticket != null) {
                            // 更新 ticketList 以确保一致性
                            val currentList = _ticketList.value.toMutableList()
                            // The found ticket is upserted into the paged view whatever the
                            // selected filter.
                            val existingIndex = currentList.indexOfFirst { it.ticketId == ticketId }
                            if (existingIndex != -1) {
                                currentList[existingIndex] = ticket
                            } else {
                                currentList.add(ticket)
                            }
                            _ticketList.value = currentList
                        } else {
                            Napier.w("Ticket not found after fetch", tag = "TicketListVM")
                        }
                        // Can be null when the fetch succeeded but the ticket was not in it.
                        ticket
                    } else {
                        Napier.e("Failed to fetch tickets for lookup", tag = "TicketListVM")
                        null
                    }
                }
        } catch (e: Exception) {
            Napier.e("Ticket lookup failed", tag = "TicketListVM")
            null
        }
    }
}
