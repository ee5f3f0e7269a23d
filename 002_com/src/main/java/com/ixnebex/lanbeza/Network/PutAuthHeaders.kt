package com.ixnebex.lanbeza.Network

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

/**
 * Reads api.currentToken on every call, so later requests pick up a replaced token.
 */
class PutAuthHeaders(private val api: APIServiceImpl) : (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        builder.append(HttpHeaders.Authorization, "Bearer ${api.currentToken}")
    }
}
