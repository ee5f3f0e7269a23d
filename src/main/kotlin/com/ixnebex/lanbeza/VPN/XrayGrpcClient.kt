/*
 * Builds a Wire gRPC client that talks plaintext HTTP/2 to a local port, with 10-second timeouts.
 */
package com.ixnebex.lanbeza.VPN

import com.squareup.wire.GrpcClient
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol

class XrayGrpcClient {

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .protocols(listOf(
            Protocol.H2_PRIOR_KNOWLEDGE
        ))
        .build()

    /**
     * The port is read once, so every client built by this instance targets it.
     */
    private val freePorts = PortManager.getApiPort()

    fun createGrpcClient(): GrpcClient {
        return GrpcClient.Builder()
            .client(okHttpClient)
            .minMessageToCompress(Long.MAX_VALUE)
            .baseUrl("http://127.0.0.1:$freePorts")
            .build()
    }

    fun close() {
        okHttpClient.dispatcher.executorService.shutdown()
    }

}
