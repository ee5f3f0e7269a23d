/*
 * Measures latency to nodes' IP addresses by trying each port in PROBE_PORTS through
 * probeNodeLatencyImpl, either streaming cumulative snapshots in batches as a Flow or returning
 * one finished map. Both entry points follow the same steps: clamp the timeout, trim and
 * deduplicate the IPs, split the timeout evenly across the ports, then probe concurrently under a
 * semaphore of MAX_CONCURRENT_PROBES permits. The first port that gives a non-negative result
 * supplies the latency, and -1 marks an IP where every port failed or an error was thrown.
 */
package com.ixnebex.lanbeza.Network

import io.github.aakira.napier.Napier
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

private const val TAG = "[NodeLatencyProbe]"

/**
 * Bounds for coerceIn, so a requested 500 becomes 1 000 and 60 000 becomes 30 000.
 */
private const val MIN_TIMEOUT_MS = 1_000
private const val MAX_TIMEOUT_MS = 30_000
private const val DEFAULT_TIMEOUT_MS = 2_000

/**
 * Ports to probe, tried in order until one succeeds (or all fail).
 */
internal val PROBE_PORTS = listOf(443, 80)

/**
 * Permit count for the semaphore, so at most 20 IPs are being probed at any moment.
 */
private const val MAX_CONCURRENT_PROBES = 20

/**
 * Probes multi nodes in parallel and emits their latencies in batches.
 *
 * @param nodes List of nodes
 * @param timeoutMs Timeout for probe
 * @param batchSize Number of results per batch emit
 */
fun probeNodeLatenciesInBatches(
    nodes: List<AllNodes>,
    timeoutMs: Int = DEFAULT_TIMEOUT_MS,
    batchSize: Int = 10,
): Flow<Map<String, Long>> =
    channelFlow {
        // An empty list completes the flow without emitting anything.
        if (nodes.isEmpty()) {
            Napier.d("$TAG probeNodeLatenciesInBatches called with empty node list, skipping")
            return@channelFlow
        }
        // Clamp timeout
        val effectiveTimeoutMs = timeoutMs.coerceIn(MIN_TIMEOUT_MS, MAX_TIMEOUT_MS)
        if (effectiveTimeoutMs != timeoutMs) {
            Napier.w("$TAG timeoutMs=$timeoutMs out of range [${MIN_TIMEOUT_MS}..${MAX_TIMEOUT_MS}], clamped to $effectiveTimeoutMs")
        }
        // Unique, non-blank IPs from nodes
        val uniqueIps = mutableSetOf<String>()
        var blankCount = 0
        for (node in nodes) {
            val ip = node.ip.trim()
            if (ip.isNotBlank()) uniqueIps.add(ip) else blankCount++
        }
        if (blankCount > 0) Napier.w("$TAG $blankCount node(s) have blank IP, skipping")
        // Timeout for each port
        val perPortTimeoutMs = effectiveTimeoutMs / PROBE_PORTS.size
        Napier.d("$TAG Starting batch probe — ${nodes.size} node(s), ${uniqueIps.size} unique IP(s), batchSize=$batchSize, ${perPortTimeoutMs}ms per port")
        val semaphore = Semaphore(MAX_CONCURRENT_PROBES)
        // Channel carrying probe results
        val resultChannel = Channel<Pair<String, Long>>(uniqueIps.size)
        val buffer = mutableMapOf<String, Long>()
        // probe task
        for (ip in uniqueIps) {
            // One coroutine per unique IP; they start at once but wait on the semaphore for a
            // permit.
            launch(Dispatchers.IO) {
                semaphore.withPermit {
                    val latency: Long
                    try {
                        var lastLatency = -1L
                        // Ports are tried in list order, and the loop stops at the first
                        // non-negative result.
                        for (port in PROBE_PORTS) {
                            val result = probeNodeLatencyImpl(ip, port, perPortTimeoutMs)
                            if (result >= 0L) {
                                lastLatency = result
                                break
                            }
                        }
                        latency = lastLatency
                    } catch (e: CancellationException) {
                        resultChannel.send(ip to -1L)
                        throw e
                    } catch (e: Exception) {
                        Napier.e("$TAG Unexpected error probing $ip: ${e.message}")
                        resultChannel.send(ip to -1L)
                        return@launch
                    }
                    resultChannel.send(ip to latency)
                }
            }
        }
        // collect and emit after reach batchSize
        for (i in 0 until uniqueIps.size) {
            val (ip, latency) = resultChannel.receive()
            buffer[ip] = latency
            // The buffer is never cleared, so each emission is the full set so far: with 25 IPs
            // and batchSize 10, maps of 10, 20 and then 25 entries are sent.
            if (buffer.size % batchSize == 0) {
                Napier.d("$TAG Emitting batch — ${buffer.size}/${uniqueIps.size} probes complete")
                // toMap copies the buffer so later additions do not change a map that was already
                // emitted.
                send(buffer.toMap())
            }
        }
        // emit the rest of the buffer
        if (buffer.size % batchSize != 0) {
            val reachable = buffer.values.count { it >= 0L }
            Napier.d("$TAG Probe complete — $reachable reachable, ${uniqueIps.size - reachable} unreachable")
            send(buffer.toMap())
        }
        resultChannel.close()
    }.flowOn(Dispatchers.IO)

/**
 * Probes every node's IP concurrently and returns
 * a map of IP → latency in milliseconds (or -1 on failure/timeout).
 *
 * @param nodes     All nodes to probe. Duplicate IPs are deduplicated.
 * @param timeoutMs Per-node timeout in milliseconds (1 000–30 000). Out-of-range
 *                  values are clamped. Defaults to [DEFAULT_TIMEOUT_MS].
 * @return          Map of IP → latency ms. IPs with blank/empty addresses are
 *                  skipped.
 */
suspend fun probeAllNodeLatencies(
    nodes: List<AllNodes>,
    timeoutMs: Int = DEFAULT_TIMEOUT_MS,
): Map<String, Long> {
    if (nodes.isEmpty()) {
        Napier.d("$TAG called with empty node list, skipping")
        return emptyMap()
    }

    // Same clamping rule as the flow version.
    val effectiveTimeoutMs = timeoutMs.coerceIn(MIN_TIMEOUT_MS, MAX_TIMEOUT_MS)
    if (effectiveTimeoutMs != timeoutMs) {
        Napier.w("$TAG timeoutMs=$timeoutMs out of range [${MIN_TIMEOUT_MS}..${MAX_TIMEOUT_MS}], clamped to $effectiveTimeoutMs")
    }

    val uniqueIps = mutableSetOf<String>()
    var blankCount = 0
    for (node in nodes) {
        val ip = node.ip.trim()
        if (ip.isNotBlank()) uniqueIps.add(ip) else blankCount++
    }
    if (blankCount > 0) {
        Napier.w("$TAG $blankCount node(s) have blank IP, skipping")
    }

    val perPortTimeoutMs = effectiveTimeoutMs / PROBE_PORTS.size
    Napier.d("$TAG Starting probe — ${nodes.size} node(s), ${uniqueIps.size} unique IP(s), ${perPortTimeoutMs}ms per port")
    val semaphore = Semaphore(MAX_CONCURRENT_PROBES)

    // withContext returns only after every async child finishes, and awaitAll keeps the results in
    // the order of uniqueIps.
    return withContext(Dispatchers.IO) {
        uniqueIps.map { ip ->
            async {
                // The permit is held only while probing, so at most MAX_CONCURRENT_PROBES IPs are
                // in flight at once.
                val latency = semaphore.withPermit {
                    try {
                        var lastLatency = -1L
                        for (port in PROBE_PORTS) {
                            val result = probeNodeLatencyImpl(ip, port, perPortTimeoutMs)
                            if (result >= 0L) {
                                lastLatency = result
                                break
                            }
                        }
                        lastLatency
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        Napier.e("$TAG Unexpected error probing $ip: ${e.message}")
                        -1L
                    }
                }
                ip to latency
            }
        }.awaitAll().let { results ->
            val reachable = results.count { it.second >= 0L }
            Napier.d("$TAG Probe complete — $reachable reachable, ${uniqueIps.size - reachable} unreachable")
            // Each IP is unique in the set, so toMap loses no entries.
            results.toMap()
        }
    }
}
