package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier
import io.ktor.client.request.get
import kotlinx.coroutines.withTimeout

/**
 * Probes reachability for a single endpoint URL using the manager's client.
 * Considers HTTP 2xx as reachable; timeout and exceptions as unreachable.
 */
class EndpointProbe(
    private val manager: HybridConnectivityManager,
    private val endpoint: String
) {
    suspend fun isReachable(): Boolean = try {
        // After 4000 ms withTimeout throws TimeoutCancellationException, an Exception, so the
        // catch turns a slow endpoint into false; non-2xx replies return false unlogged.
        withTimeout(4000) {
            manager.client.get(endpoint).status.value in 200..299
        }
    } catch (e: Exception) {
        Napier.v("[HYBRID_CONNECTIVITY] Endpoint $endpoint failed: ${e.message}")
        false
    }
}
