/*
 * It resolves a host and times a reachability probe, returning milliseconds on success, and
 * supplies the main dispatcher for UI work.
 */
package com.ixnebex.lanbeza.Network

import io.github.aakira.napier.Napier

import java.net.InetAddress

import kotlin.time.measureTime

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

suspend fun pingHost(host: String, timeoutMs: Int): Long? {
    return try {
        val ipAddress = InetAddress.getByName(host)
        Napier.i("Resolved $host to ${ipAddress.hostAddress}")
        var reachable = false
        val duration = measureTime {
            reachable = ipAddress.isReachable(timeoutMs)
        }
        Napier.i("Host $host reachable: $reachable, duration: ${duration.inWholeMilliseconds}ms")
        // The result is never null. An unreachable host, a failed lookup or any other exception
        // all yield -1.
        if (reachable) duration.inWholeMilliseconds else -1L
    } catch (e: Exception) {
        Napier.i("Error pinging $host: ${e.message}")
        -1L
    }
}

fun getUiDispatcher(): CoroutineDispatcher = Dispatchers.Main
