/*
 * Tracks whether the backend answers HTTP requests and publishes the result through isConnected.
 * startMonitoringAfterTimeout launches one coroutine on an IO scope. That coroutine may first wait
 * for the blocking plugin's initial check, then waits for URLs and probes up to three times. Only
 * if every probe fails does it enter a five-second polling loop, which also asks AppInitializer to
 * refresh its proxy configuration about every 30 seconds. The atomic isMonitoring flag lets only
 * one run exist at a time and is cleared whenever a run ends, so a later timeout can start a new
 * one. stopMonitoring cancels the current run, while dispose also cancels the scope itself.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Core.UrlManager
import com.ixnebex.lanbeza.Network.Blocking.ApiBlockingPluginState
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.plugins.timeout
import io.ktor.client.request.get
import io.ktor.http.isSuccess
import kotlin.time.Clock
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

class BackendConnectivityMonitor(
    private val httpClient: HttpClient,
    private val appInitializer: AppInitializer
) : NetworkMonitor {

    companion object {
        private const val TAG = "[BackendConnectivityMonitor]"
        private const val CHECK_INTERVAL_MS = 5_000L
        private const val CONNECTION_TIMEOUT_MS = 5_000L
        private const val URL_READY_TIMEOUT_MS = 30_000L
        private const val REFRESH_PROXY_INTERVAL_MS = 30_000L
    }

    /**
     * Starts as true, so collectors treat the backend as reachable until a run proves otherwise.
     */
    private val _isConnected = MutableStateFlow(true)
    override val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()

    /**
     * With the SupervisorJob, a failed child does not cancel the scope; only dispose does.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var monitoringJob: Job? = null
    /**
     * This flag both guards against duplicate runs and is the loop's keep-going condition, so
     * clearing it ends polling at the next iteration.
     */
    private val isMonitoring = atomic(false)

    override fun startMonitoringAfterTimeout() {
        // compareAndSet lets exactly one of several concurrent callers start a run; the rest
        // return immediately.
        if (!isMonitoring.compareAndSet(false, true)) {
            Napier.d("Already monitoring \u2014 ignoring duplicate timeout", tag = TAG)
            return
        }

        monitoringJob = scope.launch {
            // While the plugin's check is still pending, this branch decides the outcome. A good
            // probe ends the run as online. A failed one marks offline and falls through to the
            // URL wait and retries below.
            if (!ApiBlockingPluginState.isInitialCheckComplete.value) {
                Napier.w("Initial blocking check not complete - waiting before deciding offline state", tag = TAG)

                // If the check has not completed within 15 seconds, the run reports offline and
                // releases the flag without probing.
                val completed = withTimeoutOrNull(15_000L) {
                    ApiBlockingPluginState.isInitialCheckComplete.first { it }
                }

                if (completed == null) {
                    Napier.e("Timed out waiting for initial blocking check", tag = TAG)
                    _isConnected.value = false
                    isMonitoring.value = false
                    return@launch
                }

                val connectionOk = checkConnection()

                if (connectionOk) {
                    Napier.i("Blocking check completed and connection is fine \u2014 not offline", tag = TAG)
                    _isConnected.value = true
                    isMonitoring.value = false
                    return@launch
                } else {
                    Napier.w("Blocking check completed but connection failed \u2014 going offline", tag = TAG)
                    _isConnected.value = false
                }
            }

            // Initial timeout occurred - verify connection status
            Napier.w("API timeout - starting network monitoring", tag = TAG)

            val urlsReady = waitForUrlsReady()
            if (!urlsReady) {
                Napier.e("URLs not ready \u2014 stopping monitoring", tag = TAG)
                isMonitoring.value = false
                return@launch
            }

            // any stops at the first success, so success on attempt 2 skips attempt 3. A 2 second
            // pause follows only attempts 1 and 2, so the worst case is three 5 second probes plus
            // 4 seconds.
            val initialCheckPassed = (1..3).any { attempt ->
                checkConnection().also { success ->
                    if (!success) {
                        Napier.w("Initial check attempt $attempt failed", tag = TAG)
                        if (attempt < 3) delay(2_000) // Wait 2s before retry
                    }
                }
            }

            if (initialCheckPassed) {
                Napier.i("Initial check passed \u2014 no monitoring needed", tag = TAG)
                _isConnected.value = true
                isMonitoring.value = false
                return@launch
            }

            Napier.w("Connection check failed after 3 attempts \u2014 starting monitoring loop", tag = TAG)
            _isConnected.value = false

            // Starting the timer here means the first proxy refresh comes about 30 seconds into
            // the loop, after roughly six failed polls.
            var lastRefreshTime = Clock.System.now()
            var disconnectedDuration = 0L

            while (isActive && isMonitoring.value) {
                delay(CHECK_INTERVAL_MS)

                // Skipped polls do not add to disconnectedDuration, but wall-clock time still
                // counts toward the refresh interval.
                if (!isReadyToCheck()) {
                    Napier.d("URL not ready, skipping check", tag = TAG)
                    continue
                }

                val connected = checkConnection()
                _isConnected.value = connected

                if (connected) {
                    Napier.i("Connection restored", tag = TAG)
                    isMonitoring.value = false
                    break
                }

                // Connection lost - track duration
                disconnectedDuration += CHECK_INTERVAL_MS
                // disconnectedDuration only sums 5000 per failed poll, so six failures log as 30s;
                // it feeds the log message and nothing else.
                val currentTime = Clock.System.now()
                val timeSinceLastRefresh =
                    (currentTime - lastRefreshTime).inWholeMilliseconds

                // Refresh proxy every 30 seconds of disconnection
                if (timeSinceLastRefresh >= REFRESH_PROXY_INTERVAL_MS) {
                    Napier.w("Refreshing proxy after ${disconnectedDuration / 1000}s", tag = TAG)

                    // Whether the refresh reports failure or throws, the timer is reset, so the
                    // next refresh attempt comes about 30 seconds later.
                    try {
                        val refreshSuccess = appInitializer.refreshProxyConfiguration()
                        if (!refreshSuccess) {
                            Napier.w("Proxy refresh failed", tag = TAG)
                            lastRefreshTime = currentTime
                            continue
                        }

                        // Wait and check connection after refresh
                        delay(2_000)
                        val postRefreshCheck = checkConnection()
                        if (postRefreshCheck) {
                            Napier.i("Connection restored after refresh", tag = TAG)
                            _isConnected.value = true
                            isMonitoring.value = false
                            break // exit monitoring loop
                        }

                        // currentTime was taken before the refresh, so the 2 second pause and the
                        // probe count toward the next interval.
                        lastRefreshTime = currentTime

                    } catch (e: Exception) {
                        Napier.e("Proxy refresh error: ${e.message}", tag = TAG)
                        lastRefreshTime = currentTime
                    }
                }
            }
        }
    }

    /**
     * Gives true only if isUrlsReady emits true within 30 seconds; a timeout yields null and
     * therefore false.
     */
    private suspend fun waitForUrlsReady(): Boolean {
        return try {
            val result = kotlinx.coroutines.withTimeoutOrNull(URL_READY_TIMEOUT_MS) {
                AppInitializationState.isUrlsReady.first { it }
            }
            if (result != true) Napier.e("Timeout waiting for URLs", tag = TAG)
            result == true
        } catch (e: Exception) {
            Napier.e("Error waiting for URLs: ${e.message}", tag = TAG)
            false
        }
    }

    /**
     * The scope stays alive here, so a later startMonitoringAfterTimeout can launch a fresh run.
     */
    override fun stopMonitoring() {
        isMonitoring.value = false
        monitoringJob?.cancel()
        monitoringJob = null
    }

    /**
     * Once the scope is cancelled, any later launch on it is cancelled at once, so this instance
     * cannot monitor again.
     */
    override fun dispose() {
        isMonitoring.value = false
        monitoringJob?.cancel()
        monitoringJob = null

        scope.cancel()

    }

    /**
     * Applies the same URL gating as checkConnection without any network call, letting the loop
     * skip a probe cheaply.
     */
    fun isReadyToCheck(): Boolean {
        if (!AppInitializationState.isUrlsReady.value) return false
        val url = UrlManager.getBackendUrl()
        return url.isNotBlank() && !url.contains("localhost")
    }

    /**
     * Only a 2xx status counts as connected. CancellationException is rethrown so that
     * stopMonitoring and dispose end the coroutine instead of being read as a failed check. Any
     * other exception, including a timeout, yields false.
     */
    override suspend fun checkConnection(): Boolean {
        if (!AppInitializationState.isUrlsReady.value) return false

        return try {
            val currentBaseUrl = UrlManager.getBackendUrl()
            if (currentBaseUrl.isBlank() || currentBaseUrl.contains("localhost")) return false

            httpClient.get("$currentBaseUrl/api/header-test") {
                timeout {
                    requestTimeoutMillis = CONNECTION_TIMEOUT_MS
                    connectTimeoutMillis = CONNECTION_TIMEOUT_MS
                }
            }.status.isSuccess()

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Napier.e("Connection check failed: ${e.message}", tag = TAG)
            false
        }
    }
}
