/*
 * Measures host latency by pinging hosts concurrently, with every failure, whether a null result
 * or an exception, recorded as -1 instead of thrown.
 */
package com.ixnebex.lanbeza.Network

import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

/**
 * Ping a single host; returns -1 if the ping fails.
 */
suspend fun pingServerLatency(host: String): Long {
    return withContext(Dispatchers.Default) {
        try {
            // A null from pingHost becomes -1, so callers see the same failure value as the
            // exception path.
            pingHost(host, 2000) ?: -1
        } catch (e: Exception) {
            Napier.i("Error pinging $host: ${e.message}")
           -1
        }
    }
}
/**
 * Ping multiple hosts and return their respective latencies.
 */
suspend fun pingAllServer(hosts: List<String>): Map<String, Long> {
    return withContext(Dispatchers.IO) {
        val results = mutableMapOf<String, Long>()
        val deferredResults = hosts.map { host ->
            async { host to pingServerLatency(host) }
        }
        // awaitAll returns results in input order, so a host listed twice keeps only its last
        // latency in the map.
        deferredResults.awaitAll().forEach { (host, latency) ->
            results[host] = latency
        }
        results
    }
}
