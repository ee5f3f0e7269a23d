/*
 * Wraps the Xray stats service in a lazy lifecycle: initialize builds the client chain once,
 * queryTraffic reads one counter by name pattern and reports errors as a Result, and close drops
 * every reference so a later initialize starts afresh.
 */
package com.ixnebex.lanbeza.VPN

import com.squareup.wire.GrpcClient
import com.xray.app.stats.command.GrpcStatsServiceClient
import com.xray.app.stats.command.QueryStatsRequest
import com.xray.app.stats.command.StatsServiceClient
import java.io.IOException

class XrayGrpc {
    private var channel: XrayGrpcClient? = null
    private var grpcClient: GrpcClient? = null
    private var statsService: StatsServiceClient? = null

    fun initialize() {
        // Checking channel makes repeated initialize calls do nothing until close clears it.
        if (channel == null) {
            channel = XrayGrpcClient()
            grpcClient = channel?.createGrpcClient()
            statsService = grpcClient?.let { GrpcStatsServiceClient(it) }
        }
    }

    suspend fun queryTraffic(pattern: String, reset: Boolean): Result<Long> {
        // Before initialize, or after close, this returns a failure instead of throwing.
        val service = statsService
            ?: return Result.failure(IllegalStateException("StatsService not initialized"))
        return try {
            val request = QueryStatsRequest(pattern = pattern, reset = reset)
            val response = service.QueryStats()
                .execute(request)
            // -1 when no matching stat was returned
            val traffic = response.stat.firstOrNull()?.value_ ?: -1L
            Result.success(traffic)
        } catch (e: IOException) {
            Result.failure(e)
        }
    }

    fun close() {
        channel?.close()
        channel = null
        grpcClient = null
        statsService = null
    }
}
