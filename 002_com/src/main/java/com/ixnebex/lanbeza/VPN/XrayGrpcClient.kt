/*
 * Builds Wire gRPC clients that reach a local service on port 8080 over cleartext HTTP/2, all
 * sharing one OkHttp client with ten-second timeouts.
 */
package com.ixnebex.lanbeza.VPN

import com.squareup.wire.GrpcClient
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol

class XrayGrpcClient {
    // HTTP 客户端
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE))
        .build()

    // 创建 gRPC 客户端
    fun createGrpcClient(): GrpcClient {
        // A threshold of Long.MAX_VALUE means no message is ever large enough to be compressed.
        return GrpcClient.Builder()
            .client(okHttpClient)
            .minMessageToCompress(Long.MAX_VALUE)
            .baseUrl("http://127.0.0.1:8080")
            .build()
    }

    // 释放资源
    fun close() {
        okHttpClient.dispatcher.executorService.shutdown()
    }
}
