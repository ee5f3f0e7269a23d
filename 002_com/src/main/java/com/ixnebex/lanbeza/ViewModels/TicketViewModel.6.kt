package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.internal.StabilityInferred
import com.ixnebex.lanbeza.Network.Ticket
import com.ixnebex.lanbeza.ui.Ticket.TicketFilter
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
class TicketViewModel : BaseApiViewModel() {

    private val _ticketList = MutableStateFlow<List<Ticket>>(emptyList())

    private val _selectedFilter = MutableStateFlow(TicketFilter.ALL)

    private val _allTicketsCache = MutableStateFlow<List<Ticket>>(emptyList())

    /**
     * SupervisorJob keeps one failed launch from cancelling the other jobs in this scope, and all
     * work starts on the main dispatcher.
     */
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Fire-and-forget wrapper that launches the suspending addTicket and drops its result.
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
                if (success) {
                    // Assigning a new list makes the StateFlow emit. This removes every ticket
                    // with this id and changes nothing if none match.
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

                // The cache and the shown list are only changed on success. Both get the CANCELLED
                // status, so later filtering of the cache sees it.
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
                        // Other filters drop the ticket because it no longer matches them.
                        updatedList.filter { it.workOrderId != workOrderId }
                    }

                    _ticketList.value = filteredList

                    // The local change shows at once, and a fetch for the current filter follows.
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
}
