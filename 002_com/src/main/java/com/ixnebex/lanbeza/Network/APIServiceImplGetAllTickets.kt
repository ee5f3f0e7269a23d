package com.ixnebex.lanbeza.Network

import io.github.aakira.napier.Napier
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.http.takeFrom

/**
 * The token is sent after a redirect only if this returns true. A relative Location is resolved
 * against the ticket endpoint. Scheme, host and port must all match, and any parse failure counts
 * as a different origin.
 */
private fun isSameOriginAsTicketEndpoint(location: String): Boolean = runCatching {
    val base = Url(APIConstants.TICKET_ENDPOINT)
    val target = URLBuilder(base).takeFrom(location).build()
    target.protocol == base.protocol && target.host == base.host && target.port == base.port
}.getOrDefault(false)

suspend fun APIServiceImpl.getAllTickets(): TicketResponse? {
    // First, get the first page to determine total pages

    var firstPageResponse = client.prepareGet("${APIConstants.TICKET_ENDPOINT}/query") {
        contentType(ContentType.Application.Json)
        headers { append(HttpHeaders.Authorization, "Bearer $currentToken") }
        parameter("all", "true")
        parameter("page", 0)
        parameter("size", 100)
    }.execute()

    Napier.i("getAllTickets first page response status: ${firstPageResponse.status}")

    // Handle 401 by retrying with fresh token
    if (firstPageResponse.status == HttpStatusCode.Unauthorized) {
        Napier.w("[API] Received 401 Unauthorized, attempting token refresh and retry")

        // Only one refresh is attempted. A second 401 after it ends the call with null.
        if (!ensureValidToken()) {
            Napier.e("[API] Failed to refresh token for retry attempt")
            return null
        }

        Napier.d("[API] Token refresh successful, retrying original request...")
        val retryResponse = client.prepareGet("${APIConstants.TICKET_ENDPOINT}/query") {
            contentType(ContentType.Application.Json)
            headers { append(HttpHeaders.Authorization, "Bearer $currentToken") }
            parameter("all", "true")
            parameter("page", 0)
            parameter("size", 100)
        }.execute()
        Napier.d("[API] Retry request completed with status: ${retryResponse.status}")
        // The retry replaces the first response, so the status check below also handles a redirect
        // or error from the retried request.
        firstPageResponse = retryResponse

        if (retryResponse.status == HttpStatusCode.Unauthorized) {
            Napier.e("[API] Still 401 after token refresh, authentication failed permanently")
            return null
        }
    }

    when (firstPageResponse.status) {
        HttpStatusCode.OK -> {
            val firstPageResult = firstPageResponse.body<TicketResponse>()
            Napier.i("getAllTickets first page success: ${firstPageResult.totalItems} total tickets, ${firstPageResult.totalPages} total pages")

            // A totalPages of 0 or 1 returns the first page unchanged, without recounting
            // totalItems.
            if (firstPageResult.totalPages <= 1) {
                return firstPageResult
            }

            // Fetch remaining pages
            val allTickets = firstPageResult.workOrders.toMutableList()

            // Pages are zero-based and page 0 is already held. For example, totalPages = 3 fetches
            // pages 1 and 2 here.
            for (page in 1 until firstPageResult.totalPages) {
                // A failed or throwing page is logged and skipped rather than aborting, so the
                // merged list can be partial.
                try {
                    val pageResponse = client.prepareGet("${APIConstants.TICKET_ENDPOINT}/query") {
                        contentType(ContentType.Application.Json)
                        // Later pages reuse the current token with no refresh, so a 401 here just
                        // drops that page.
                        headers { append(HttpHeaders.Authorization, "Bearer $currentToken") }
                        parameter("all", "true")
                        parameter("page", page)
                        parameter("size", 100)
                    }.execute()

                    if (pageResponse.status == HttpStatusCode.OK) {
                        val pageResult = pageResponse.body<TicketResponse>()
                        allTickets.addAll(pageResult.workOrders)
                        Napier.i("getAllTickets page $page success: ${pageResult.workOrders.size} tickets")
                    } else {
                        Napier.e("getAllTickets page $page failed: ${pageResponse.status}")
                    }
                } catch (e: Exception) {
                    Napier.e("Error fetching page $page: ${e.message}")
                }
            }

            // Return combined result
            return firstPageResult.copy(workOrders = allTickets, totalItems = allTickets.size, currentPage = 0)
        }
        HttpStatusCode.PermanentRedirect -> {
            // Follow redirect to new endpoint
            val newUrl = firstPageResponse.headers[HttpHeaders.Location]
            Napier.i("getAllTickets redirected to: $newUrl")

            if (newUrl != null) {
                // This keeps the bearer token from reaching a host other than the ticket
                // endpoint's origin.
                val sendToken = isSameOriginAsTicketEndpoint(newUrl)
                // The Location URL is used as given, without appending "/query", and the paging
                // parameters are added to it.
                val retryResponse = client.prepareGet(newUrl) {
                    contentType(ContentType.Application.Json)
                    headers { if (sendToken) append(HttpHeaders.Authorization, "Bearer $currentToken") }
                    parameter("all", "true")
                    parameter("page", 0)
                    parameter("size", 100)
                }.execute()

                if (retryResponse.status == HttpStatusCode.OK) {
                    val firstPageResult = retryResponse.body<TicketResponse>()
                    Napier.i("getAllTickets redirected success: ${firstPageResult.totalItems} tickets found")

                    if (firstPageResult.totalPages <= 1) {
                        return firstPageResult
                    }

                    // Continue with pagination using the new URL
                    val allTickets = firstPageResult.workOrders.toMutableList()
                    // Non-OK statuses on redirected pages are dropped without logging. Only
                    // exceptions are logged.
                    for (page in 1 until firstPageResult.totalPages) {
                        try {
                            val pageResponse = client.prepareGet(newUrl) {
                                contentType(ContentType.Application.Json)
                                headers { if (sendToken) append(HttpHeaders.Authorization, "Bearer $currentToken") }
                                parameter("all", "true")
                                parameter("page", page)
                                parameter("size", 100)
                            }.execute()

                            if (pageResponse.status == HttpStatusCode.OK) {
                                val pageResult = pageResponse.body<TicketResponse>()
                                allTickets.addAll(pageResult.workOrders)
                            }
                        } catch (e: Exception) {
                            Napier.e("Error fetching redirected page $page: ${e.message}")
                        }
                    }
                    // totalItems is recounted from the tickets actually collected, so it drops
                    // below the server's count when pages were skipped.
                    return firstPageResult.copy(workOrders = allTickets, totalItems = allTickets.size, currentPage = 0)
                } else {
                    Napier.e("getAllTickets failed after redirect: ${retryResponse.status}")
                    return null
                }
            } else {
                Napier.e("getAllTickets: Redirected URL not found in Location header")
                return null
            }
        }
        else -> {
            // The error body is read only for the log.
            val errorBody = firstPageResponse.bodyAsText()
            Napier.e("getAllTickets failed: ${firstPageResponse.status} - $errorBody")
            return null
        }
    }
}
