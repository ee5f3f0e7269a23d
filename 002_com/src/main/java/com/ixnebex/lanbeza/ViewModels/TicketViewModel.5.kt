package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.DeviceInfo
import com.ixnebex.lanbeza.Network.Ticket
import com.ixnebex.lanbeza.Network.TicketRequest
import com.ixnebex.lanbeza.ui.Ticket.TicketFilter
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TicketViewModel(
    internal val apiService: APIService,
    private val secureStorage: SecureStorage,
    private val connectivityObserver: ConnectivityObserver,
    internal val applicationScope: CoroutineScope,
    deviceInfoProvider: DeviceInfoProvider,
    appMetadataProvider: AppMetadataProvider
) : BaseApiViewModel(connectivityObserver, applicationScope) {

    private val _ticketList = MutableStateFlow<List<Ticket>>(emptyList())
    private val _currentPage = MutableStateFlow(0) // Start from 0
    /**
     * Zero pages means loadPageSequentially loads nothing until a fetch has stored the server's
     * page count.
     */
    private val _totalPages = MutableStateFlow(0)
    private val _isLoadingViewModel = MutableStateFlow(false)
    val totalPages: StateFlow<Int> = _totalPages.asStateFlow()

    private val deviceInfo: DeviceInfo = deviceInfoProvider.getDeviceInfo()

    private val _selectedFilter = MutableStateFlow(TicketFilter.ALL) // Default to ALL
    var isRefreshing: MutableState<Boolean> = mutableStateOf(false) // Flag to track pull-to-refresh
        private set

    // Reset pagination and reload the first page
    fun resetPagination() {
        isRefreshing.value = true
        applicationScope.launch {
            try {
                fetchTickets(page = 0, filter = _selectedFilter.value)
                // fetchTickets only launches the fetch, so this runs before any response arrives.
                _currentPage.value = 0 // Reset to the first page
            } finally {
                isRefreshing.value = false // End refresh regardless of success/failure
            }
        }
    }

    suspend fun loadPageSequentially(page: Int, append: Boolean = false) {
        // Valid pages run from 0 to totalPages - 1, so with 3 pages only 0, 1 and 2 load.
        if (page in 0 until totalPages.value) {
            // Only update current page for non-append loads
            if (!append) {
                _currentPage.value = page
            }
            fetchTicketsSequential(page, append)
        }
    }

    private suspend fun fetchTicketsSequential(page: Int = 0, append: Boolean = false) {
        if (!append) {
            _isLoadingViewModel.value = true
        }

        try {
            val filter = _selectedFilter.value
            val response = withContext(applicationScope.coroutineContext) {
                // Pages hold 10 tickets, and the filter is sent by its enum name.
                apiService.getFilteredTickets(page, 10, filter.name)
            }

            if (response != null) {
                val currentList = _ticketList.value.toMutableList()

                // Clear list if it's the first page or not appending
                if (!append || page == 0) {
                    // Page 0 always replaces the list, even when append is true.
                    currentList.clear()
                }

                // Add new tickets, avoiding duplicates
                val newTickets = response.workOrders.filterNot { newTicket ->
                    currentList.any { it.workOrderId == newTicket.workOrderId }
                }
                // Duplicates are checked only against tickets already held, so a ticket shifted
                // from page 0 onto page 1 is not shown twice.
                currentList.addAll(newTickets)

                _ticketList.value = currentList
                // The page numbers the server reports replace the requested ones.
                _currentPage.value = response.currentPage
                _totalPages.value = response.totalPages
            }
        } catch (e: Exception) {
            // Failures are only logged, so the list and page counters keep their earlier values.
            Napier.e("[TicketViewModel] - Error fetching tickets: ${e.message}")
        } finally {
            // Appending loads never touch the loading flag, so this mirrors the set at the start.
            if (!append) {
                _isLoadingViewModel.value = false
            }
        }
    }

    // Starts fetching tickets in the application scope
    private fun fetchTickets(page: Int = 0, filter: TicketFilter, append: Boolean = false) {
        // Returns once the coroutine is launched, without waiting for the fetch.
        applicationScope.launch {
            fetchTicketsSync(page, filter, append)
        }
    }

    // Add a new ticket
    suspend fun addTicket(title: String): Ticket? {
            try {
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
                    // Nothing was created, so the list is not refreshed.
                    return null
                }

                Napier.i("[TicketViewModel] - Add Ticket API Response: $response")

                // Refresh ticket list after adding the new ticket
                fetchTickets(_currentPage.value, _selectedFilter.value)

                // The refresh above is launched, not awaited, so the list may not hold the new
                // ticket yet.
                return response

            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error in addTicket(): ${e.message}")
                return null
            }
    }

}
