package com.ixnebex.lanbeza.Network

import io.ktor.client.request.HttpRequestBuilder

/**
 * Stateless singleton, so sharing one instance across requests and threads is harmless.
 */
object DeleteRequestConfig : (HttpRequestBuilder) -> Unit {
    override fun invoke(builder: HttpRequestBuilder) {
        // Default configuration: the request is left unchanged.
    }
}
