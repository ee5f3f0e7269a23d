package com.ixnebex.lanbeza.Network

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

/**
 * The token is read per request, not captured when this is constructed.
 */
class RequestAuthHeaders(private val api: APIServiceImpl) : (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        builder.append(HttpHeaders.Authorization, "Bearer ${api.currentToken}")
    }
}
