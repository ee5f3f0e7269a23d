/*
 * Polls the host's network interfaces every two seconds on an IO coroutine and reports
 * connectivity to a callback, once at start and afterwards only when the state flips.
 * startListening first calls stopListening, so a new call replaces any earlier polling job.
 * stopListening clears the flag that the loop checks and cancels the job. isCurrentlyConnected can
 * also be called on its own, and any exception makes it report false. The top-level helper builds
 * a new monitor on each call.
 */
package com.ixnebex.lanbeza.Network

import io.github.aakira.napier.Napier
import java.net.NetworkInterface
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PlatformConnectivityMonitor {

    private var monitoringJob: Job? = null
    private var currentCallback: ((Boolean) -> Unit)? = null
    /**
     * The loop reads this flag on each pass, so clearing it ends polling at the next wake-up
     * alongside job cancellation.
     */
    private val isMonitoring = AtomicBoolean(false)
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    fun startListening(callback: (Boolean) -> Unit) {
        stopListening() // Stop any previous monitoring

        currentCallback = callback
        isMonitoring.set(true)

        // Start polling for connectivity changes
        monitoringJob = coroutineScope.launch {
            Napier.i("[PLATFORM_CONNECTIVITY] Desktop: Started listening for network changes")
            // Seeded from a fresh check so the first callback reports the real state and later
            // ones fire only on change.
            var lastState = isCurrentlyConnected()

            // Initial callback
            callback(lastState)

            while (isMonitoring.get() && isActive) {
                delay(2000) // Check every 2 seconds

                val currentState = isCurrentlyConnected()
                // Example: readings true, true, false give the initial true callback and then a
                // single false callback, since repeated values are skipped.
                if (currentState != lastState) {
                    val status = if (currentState) "CONNECTED" else "DISCONNECTED"
                    Napier.d("[PLATFORM_CONNECTIVITY] Desktop: Network status changed to $status")
                    callback(currentState)
                    lastState = currentState
                }
            }
        }
    }

    fun stopListening() {
        isMonitoring.set(false)
        monitoringJob?.cancel()
        monitoringJob = null
        currentCallback = null
        Napier.i("[PLATFORM_CONNECTIVITY] Desktop: Stopped listening for network changes")
    }

    /**
     * An interface counts only if it is up, not loopback, not virtual, and has at least one
     * non-loopback address, so this reflects a local link rather than internet reachability.
     */
    fun isCurrentlyConnected(): Boolean {
        return try {
            // Check if we have at least one network interface that's up and not loopback
            NetworkInterface.getNetworkInterfaces()
                .asSequence()
                .any { networkInterface ->
                    networkInterface.isUp &&
                            !networkInterface.isLoopback &&
                            !networkInterface.isVirtual &&
                            networkInterface.inetAddresses.asSequence().any { address ->
                                !address.isLoopbackAddress
                            }
                }
        } catch (e: Exception) {
            Napier.e("[PLATFORM_CONNECTIVITY] Desktop: Error checking connectivity", e)
            // A failure while listing interfaces is reported as disconnected.
            false
        }
    }

    // Clean up resources
    fun cleanup() {
        stopListening()
    }
}

// Simple DI helper for Desktop
fun getPlatformMonitorFromDI(): PlatformConnectivityMonitor {
    // No shared instance: each caller gets its own monitor and polling job.
    return PlatformConnectivityMonitor()
}
