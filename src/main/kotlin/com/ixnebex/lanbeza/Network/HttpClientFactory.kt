/*
 * Builds a configured Ktor HttpClient, and each call returns a fresh client that the caller must
 * close. Requests pass through ApiBlockingPlugin and carry an X-App-Version header. Bodies use
 * lenient JSON and each timeout is 30 seconds. 5xx responses are retried with growing delays, and
 * non-2xx responses are returned to callers rather than thrown.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.Network.Blocking.ApiBlockingPlugin
import com.ixnebex.lanbeza.getCurrentAppVersion
import io.ktor.client.HttpClient
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.header
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

object HttpClientFactory {
    fun create(): HttpClient = HttpClient {
        install(
            ApiBlockingPlugin
        )
        // 1. JSON 解析
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true  // 忽略未知字段
                // Lenient parsing also accepts malformed JSON such as unquoted keys or strings.
                isLenient = true
                // Properties left at their default values are still written into serialized
                // request bodies.
                encodeDefaults = true
            })
        }
        install(HttpTimeout) {
            requestTimeoutMillis = 30_000
            connectTimeoutMillis= 30_000
            socketTimeoutMillis = 30_000
        }
        install(HttpRequestRetry) {
            // Retries only 5xx responses, up to 2 times, so at most 3 attempts per request.
            retryOnServerErrors(maxRetries = 2)
            exponentialDelay()
        }
        //客户端携带版本
        defaultRequest{
            header("X-App-Version",getCurrentAppVersion())
        }
        // expectSuccess = true → 400/500 等非 2xx 响应直接抛异常
        expectSuccess = false  // 非 2xx 响应不抛异常，由调用方自行处理
    }
}
