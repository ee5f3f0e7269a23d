package com.ixnebex.lanbeza.Network

import io.ktor.client.request.HttpRequestBuilder

/**
 * A no-op configurer that holds no state, so one shared instance suffices.
 */
object EmptyRequestConfig : (HttpRequestBuilder) -> Unit {
    override fun invoke(builder: HttpRequestBuilder) {
        // No extra request configuration
    }
}
