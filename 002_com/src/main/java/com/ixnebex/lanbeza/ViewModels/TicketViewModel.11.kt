package com.ixnebex.lanbeza.ViewModels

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
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

// This excerpt shows part of TicketViewModel: the download URL lookup, the
// fetching and caching of tickets across pages, and the lookup of a single ticket.
// Used here, declared in other parts:
//   suspend fun findTicketByIdSuspend(ticketId: String): Ticket?
class TicketViewModel(
    private val apiService: APIService,
    private val applicationScope: CoroutineScope
) : BaseApiViewModel() {

    companion object

    private val _ticketList = MutableStateFlow<List<Ticket>>(emptyList())

    // 所有工单的缓存
    private val _allTicketsCache = MutableStateFlow<List<Ticket>>(emptyList())
    val allTickets: StateFlow<List<Ticket>> = _allTicketsCache.asStateFlow()

    private val _currentPage = MutableStateFlow(0)
    val currentPage: StateFlow<Int> = _currentPage.asStateFlow()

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

            if (jsonString == null) {
                return null
            }

            // Malformed JSON throws here and is caught below, giving null.
            val jsonObject = Json.decodeFromString<JsonObject>(jsonString)
            // A missing "downloadUrl" key gives null; a value that is not a primitive throws and
            // is caught below.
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
                    // Replaces the whole cache with this response rather than merging it.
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
                
                // Stops after the last page, on a null response, or on an exception. With
                // totalPages 3, pages 0, 1 and 2 are fetched; after page 2 the check 2 < 2 fails.
                // With totalPages 0 or 1, only page 0 is fetched.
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
                            currentPage++
                        } else {
                            Napier.e("Failed to fetch page $currentPage")
                            // A failed page ends the loop, but the pages gathered so far still
                            // replace the cache below.
                            hasMorePages = false
                        }
                    } catch (e: Exception) {
                        Napier.e("Error fetching page $currentPage: ${e.message}")
                        hasMorePages = false
                    }
                }
                
                // 更新缓存
                _allTicketsCache.value = allTickets
                // currentPage is raised once per successful page, so it equals the number of pages
                // fetched.
                Napier.d("Manually cached ${allTickets.size} tickets from $currentPage pages")
                
            } catch (e: Exception) {
                Napier.e("Error manually fetching all tickets: ${e.message}")
            }
        }
    }

    /**
     * Reads only the cache and returns null on a miss; it never starts a fetch itself.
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
            val ticket = findTicketByIdSuspend(ticketId)
            if (ticket != null) {
                Napier.d("Ticket ensured loaded: ${ticket.workOrderId} - ${ticket.replyStatus}")
            } else {
                Napier.w("Failed to ensure ticket loaded: $ticketId")
                
                // 尝试使用备用方法获取工单
                fetchAllTicketsManually()
                
                // 等待一段时间后再次检查
                delay(2000)
                // fetchAllTicketsManually only launches its work and returns, so this check runs
                // after the fixed 2000 ms wait; a slower fetch leaves the ticket missing here, and
                // nothing checks again.
                val ticketAfterManual = _allTicketsCache.value.find { it.workOrderId == ticketId }
                if (ticketAfterManual != null) {
                    Napier.d("Ticket found after manual fetch: ${ticketAfterManual.workOrderId}")
                    // 更新列表
                    val currentList = _ticketList.value.toMutableList()
                    // Adds the ticket only if the list does not already hold that id, so repeated
                    // calls leave no duplicates.
                    if (!currentList.any { it.workOrderId == ticketId }) {
                        currentList.add(ticketAfterManual)
                        _ticketList.value = currentList
                    }
                }
            }
        }
    }

}
