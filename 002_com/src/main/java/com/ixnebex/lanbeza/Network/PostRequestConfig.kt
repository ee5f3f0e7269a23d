package com.ixnebex.lanbeza.Network

import io.ktor.client.request.HttpRequestBuilder

/**
 * Holds no state; invoking it repeatedly or concurrently changes nothing.
 */
object PostRequestConfig : (HttpRequestBuilder) -> Unit {
    override fun invoke(builder: HttpRequestBuilder) {
        // Default configuration: the request is left unchanged.
    }
}
