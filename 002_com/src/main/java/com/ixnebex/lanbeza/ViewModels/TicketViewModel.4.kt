package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.Ticket
import com.ixnebex.lanbeza.ui.Ticket.TicketFilter
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TicketViewModel(
    val applicationScope: CoroutineScope
) : BaseApiViewModel() {

    // 当前选择的工单过滤器
    private val _selectedFilter = MutableStateFlow(TicketFilter.ALL)

    // 所有工单的缓存
    private val _allTicketsCache = MutableStateFlow<List<Ticket>>(emptyList())

    // 当前显示的工单列表
    private val _ticketList = MutableStateFlow<List<Ticket>>(emptyList())

    private val _currentPage = MutableStateFlow(0)

    private val _totalPages = MutableStateFlow(0)

    private val _isLoadingViewModel = MutableStateFlow(false)

    /**
     * 取消所有活动工单（REPLIED 和 UNREPLIED 状态）
     * @return true 如果所有工单都成功取消，false 如果有任何失败
     */
    suspend fun cancelAllActiveTickets(): Boolean {
        try {
            // 获取所有活动工单
            val activeTickets = _allTicketsCache.value.filter {
                // Only these two statuses count as active; every other status is left untouched.
                it.replyStatus == "REPLIED" || it.replyStatus == "UNREPLIED"
            }

            // With nothing active, no API call or refresh is made, and the result counts as full
            // success.
            if (activeTickets.isEmpty()) {
                Napier.i("[TicketViewModel] - No active tickets to cancel")
                return true
            }

            var successCount = 0
            var totalCount = activeTickets.size

            // 逐个取消活动工单
            activeTickets.forEach { ticket ->
                try {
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
                    // One failing ticket does not stop the loop; the remaining tickets are still
                    // cancelled.
                    Napier.e("[TicketViewModel] - Error cancelling ticket ${ticket.workOrderId}: ${e.message}")
                    // 继续处理下一个工单
                }
            }

            // 在本地将已取消的工单标记为 CANCELLED
            val updatedCache = _allTicketsCache.value.map { ticket ->
                if (activeTickets.any { it.workOrderId == ticket.workOrderId }) {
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

            // True only when every call returned true; a call that threw counts as a failure. For
            // example, 2 of 3 cancelled gives false.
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
        // Picking the filter that is already selected does not trigger a reload.
        if (_selectedFilter.value != filter) {
            _selectedFilter.value = filter

            // 切换过滤器时，立即显示加载状态，并异步加载数据
            applicationScope.launch {
                _isLoadingViewModel.value = true // 添加显式加载状态设置
                try {
                    fetchTicketsSync(page = 0, filter = _selectedFilter.value)
                } finally {
                    // The loading flag is reset even if the fetch throws.
                    _isLoadingViewModel.value = false // 确保加载状态被重置
                }
            }
        }
    }

    /**
     * 加载指定页码的工单数据
     */
    fun loadPage(page: Int) {
        // Valid pages are 0 to totalPages - 1. When totalPages is 0, nothing loads.
        if (page >= 0 && page < _totalPages.value) {
            _currentPage.value = page
            fetchTickets(page = page, filter = _selectedFilter.value, append = false)
        }
    }

    /**
     * 加载下一页数据
     */
    fun loadNextPage() {
        val nextPage = _currentPage.value + 1
        // For example, page 2 of 3 pages gives nextPage 3, which is not loaded. A valid next page
        // is appended to the list.
        if (nextPage < _totalPages.value) {
            _currentPage.value = nextPage
            fetchTickets(page = nextPage, filter = _selectedFilter.value, append = true)
        }
    }
}
