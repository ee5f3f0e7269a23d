package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.Ticket
import com.ixnebex.lanbeza.ui.Ticket.TicketFilter
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TicketViewModel() : BaseApiViewModel() {

    private val applicationScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private val apiService: APIService = GlobalVar.apiService

    private val _ticketList = MutableStateFlow<List<Ticket>>(emptyList())
    private val _allTicketsCache = MutableStateFlow<List<Ticket>>(emptyList())
    private val _currentPage = MutableStateFlow<Int?>(0)
    private val _totalPages = MutableStateFlow<Int?>(0)
    private val _isLoadingViewModel = MutableStateFlow(false)
    /**
     * Starts on the first declared TicketFilter constant.
     */
    private val _selectedFilter = MutableStateFlow(TicketFilter.values().first())

    var isRefreshing: MutableState<Boolean> = mutableStateOf(false)
        private set

    /**
     * Requests 10 tickets per page. A null response or an exception is only logged and leaves all
     * state as it was.
     */
    private suspend fun fetchTicketsSync(page: Int = 0, filter: TicketFilter, append: Boolean = false) {
        if (!append) {
            _isLoadingViewModel.value = true
        }
        try {
            val response = withContext(applicationScope.coroutineContext) {
                apiService.getFilteredTickets(page, 10, filter.name)
            }
            if (response != null) {
                val currentList = _ticketList.value.toMutableList()

                // Page 0 always starts from an empty list, even when appending, so reloading the
                // first page never keeps earlier rows.
                if (!append || page == 0) {
                    currentList.clear()
                }

                // Only add tickets that don't already exist in the current list
                val newTickets = response.workOrders.filterNot { newTicket ->
                    currentList.any { existingTicket ->
                        existingTicket.workOrderId == newTicket.workOrderId
                    }
                }

                currentList.addAll(newTickets)
                _ticketList.value = currentList

                // Update the _allTicketsCache to prevent duplicates
                val currentAllTickets = _allTicketsCache.value.toMutableList()

                // Add new tickets to the all tickets cache, but check for duplicates
                newTickets.forEach { newTicket ->
                    val existingIndex = currentAllTickets.indexOfFirst { ticket ->
                        ticket.workOrderId == newTicket.workOrderId
                    }
                    // The cache is never cleared here, so it collects tickets across every filter
                    // and page. A matching workOrderId overwrites the entry in place, so a ticket
                    // seen again holds its latest data and never appears twice.
                    if (existingIndex != -1) {
                        // Replace existing ticket with updated data
                        currentAllTickets[existingIndex] = newTicket
                    } else {
                        // Add new ticket
                        currentAllTickets.add(newTicket)
                    }
                }

                _allTicketsCache.value = currentAllTickets

                // These take the server's values as given, which may be null.
                _currentPage.value = response.currentPage
                _totalPages.value = response.totalPages

                Napier.i("[TicketViewModel] - Loaded ${newTickets.size} tickets for filter ${filter.name}")
                Napier.i("[TicketViewModel] - All tickets cache now has ${_allTicketsCache.value.size} tickets")
            } else {
                Napier.i("[TicketViewModel] - No tickets found or API request failed")
            }
        } catch (e: Exception) {
            Napier.e("[TicketViewModel] - Error fetching tickets: ${e.message}")
        } finally {
            // Only a non-append call raised the loading flag, so only it lowers it. This keeps a
            // running full load from being ended by a page append.
            if (!append) {
                _isLoadingViewModel.value = false
            }
        }
    }

    fun refreshData() {
        isRefreshing.value = true
        applicationScope.launch {
            try {
                // Ensure all tickets are loaded first
                if (_allTicketsCache.value.isEmpty()) {
                    fetchAllTickets()
                }

                // Then fetch current filter tickets
                fetchTicketsSync(page = 0, filter = _selectedFilter.value, append = false)
            } finally {
                // Runs even if a fetch throws, so the refresh indicator cannot stay on.
                isRefreshing.value = false
            }
        }
    }

}
