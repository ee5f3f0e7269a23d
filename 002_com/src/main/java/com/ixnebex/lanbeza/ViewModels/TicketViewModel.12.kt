package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.TicketMessageCacheManager
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.Ticket
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps two lists: _ticketList, which stays private, and _allTicketsCache, which is exposed
 * read-only as allTickets.
 */
class TicketViewModel(
    private val apiService: APIService,
    private val messageCache: TicketMessageCacheManager,
    private val applicationScope: CoroutineScope
) : BaseApiViewModel() {

    private val _ticketList = MutableStateFlow<List<Ticket>>(emptyList())
    private val _allTicketsCache = MutableStateFlow<List<Ticket>>(emptyList())
    val allTickets: StateFlow<List<Ticket>> = _allTicketsCache.asStateFlow()

    // 查询指定 workOrderId 的工单
    suspend fun findTicketByIdSuspend(ticketId: String): Ticket? {
        // A cached match returns without a network call. Any exception yields null, so a failed
        // fetch and a missing ticket look the same to the caller.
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
                        // Appends when absent and replaces in place when present, so the list
                        // order is kept and each workOrderId appears at most once.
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
                    // Waits a fixed 2000 ms, then rereads _allTicketsCache. The lookup below sees
                    // only what the cache holds at that moment.
                    fetchAllTicketsManually()
                    // Wait a bit for the manual fetch to complete
                    delay(2000)
                    
                    // Try to find the ticket again
                    val manualTicket = _allTicketsCache.value.find { it.workOrderId == ticketId }
                    if (manualTicket != null) {
                        Napier.d("Successfully found ticket using manual approach")
                        // Add to current list
                        val currentList = _ticketList.value.toMutableList()
                        // Only appends. Unlike findTicketByIdSuspend, an existing entry is not
                        // replaced with the newer copy.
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
            // Clearing first makes findTicketByIdSuspend miss the cache and refetch until
            // fetchAllTickets fills it again.
            _allTicketsCache.value = emptyList()
            fetchAllTickets()
        }
    }

    // Falls back to a direct fetch when the cached lookup fails
    suspend fun fetchDownloadUrlWithCache(ticketId: String, uuid: String): String? {
        return try {
            messageCache.fetchDownloadUrlWithCache(ticketId, uuid)
        } catch (e: Exception) {
            Napier.e("[TicketViewModel] - Error fetching cached download URL: ${e.message}")
            // This fallback is outside the try, so its exceptions reach the caller.
            fetchDownloadUrl(ticketId, uuid)
        }
    }


}
