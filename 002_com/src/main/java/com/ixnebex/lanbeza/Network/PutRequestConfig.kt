package com.ixnebex.lanbeza.Network

import io.ktor.client.request.HttpRequestBuilder

/**
 * A no-op function object, so it can be passed wherever a builder block is expected.
 */
object PutRequestConfig : (HttpRequestBuilder) -> Unit {
    override fun invoke(builder: HttpRequestBuilder) {
        // Default configuration: the request is left unchanged.
    }
}
