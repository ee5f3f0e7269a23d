/*
 * Queries traffic counters from a gRPC stats service and returns them as a Result instead of
 * throwing. Call initialize before queryTraffic, or queryTraffic returns a failure. Calling close
 * clears all three fields, so a later initialize builds a fresh client stack.
 */
package com.ixnebex.lanbeza.VPN

import com.squareup.wire.GrpcClient
import com.alrevex.app.stats.command.GrpcStatsServiceClient
import com.alrevex.app.stats.command.QueryStatsRequest
import com.alrevex.app.stats.command.StatsServiceClient
import java.io.IOException

class XrayGrpc() {

    private var channel: XrayGrpcClient? = null
    private var grpcClient: GrpcClient? = null
    private var statsService: StatsServiceClient? = null

    fun initialize() {
        // Checking channel makes repeated calls do nothing until close resets it.
        if (channel == null) {
            channel = XrayGrpcClient()
            grpcClient = channel?.createGrpcClient()
            statsService = grpcClient?.let { GrpcStatsServiceClient(it) }
        }
    }

    suspend fun queryTraffic(pattern: String, reset: Boolean): Result<Long> {
        val client = statsService
        if (client == null) return Result.failure(IllegalStateException("StatsService not initialized"))
        return try {
            val request = QueryStatsRequest(pattern, reset)
            val response = client.QueryStats().execute(request)
            // Only the first stat is used, and an empty list gives -1 rather than a failure.
            val value = response.stat.firstOrNull()?.value_ ?: -1L
            Result.success(value)
        } catch (e: IOException) {
            Result.failure(e)
        }
    }

    fun close() {
        channel?.close()
        grpcClient = null
        statsService = null
        channel = null
    }

}
