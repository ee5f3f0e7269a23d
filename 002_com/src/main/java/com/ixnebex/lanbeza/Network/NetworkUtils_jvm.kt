/*
 * Provides the JVM versions of two expected functions: pingHost times a reachability check with a
 * monotonic clock, and getUiDispatcher returns the Main dispatcher.
 */
package com.ixnebex.lanbeza.Network

import io.github.aakira.napier.Napier
import java.net.InetAddress
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

actual suspend fun pingHost(host: String, timeoutMs: Int): Long {
    return try {
        val inet: InetAddress = InetAddress.getByName(host)
        val startTime = TimeSource.Monotonic.markNow()
        val reachable = inet.isReachable(timeoutMs)
        val endTime = startTime.elapsedNow()
        val latencyMs = endTime.inWholeMilliseconds

        // Elapsed time is measured even when unreachable, so -1 marks failure; a resolve error
        // also ends in the catch as -1.
        if (reachable) latencyMs else -1
    } catch (e: Exception) {
        Napier.i( "Error pinging $host: ${e.message}")
        -1
    }
}

actual fun getUiDispatcher(): CoroutineDispatcher = Dispatchers.Main
