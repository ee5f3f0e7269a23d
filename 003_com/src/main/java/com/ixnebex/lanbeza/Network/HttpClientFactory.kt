/*
 * Builds a Ktor HttpClient that runs apiBlockingPlugin, reads and writes JSON leniently, gives up
 * after 30 seconds, and retries server errors.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.Network.Blocking.apiBlockingPlugin
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

object HttpClientFactory {
    fun create(): HttpClient {
        return HttpClient {
            install(apiBlockingPlugin)

            install(ContentNegotiation) {
                json(Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                    prettyPrint = true
                    encodeDefaults = true
                })
            }

            install(HttpTimeout) {
                // The same 30-second limit applies to the whole request, to connecting, and to
                // each wait for socket data.
                requestTimeoutMillis = 30_000
                connectTimeoutMillis = 30_000
                socketTimeoutMillis = 30_000
            }

            install(HttpRequestRetry) {
                // Server errors (5xx) are retried at most twice with growing delays, so one call
                // can send up to three requests.
                retryOnServerErrors(maxRetries = 2)
                exponentialDelay()
            }

            // Non-2xx responses are returned instead of thrown, so callers must check the status
            // themselves.
            expectSuccess = false
        }
    }

}
