/*
 * Tracks whether the backend is reachable and publishes the answer as a StateFlow. A call to
 * startMonitoringAfterTimeout launches one coroutine on the class scope. It may first wait for the
 * initial blocking check, then waits for URLs, then makes up to three HEAD probes. If all three
 * fail, it enters a polling loop with backoff that also refreshes the proxy configuration from
 * time to time. isMonitoring blocks a second concurrent start and is cleared on the finishing
 * paths or by stopMonitoring. A separate coroutine started in init marks the monitor disconnected
 * once URL resolution is reported as failed.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Core.UrlManager
import com.ixnebex.lanbeza.Network.Blocking.ApiBlockingPluginState

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.isSuccess

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

import kotlin.time.Clock

class BackendConnectivityMonitor(
    private val httpClient: HttpClient,
    private val appInitializer: AppInitializer
) : NetworkMonitor {
    /**
     * Starts as true, so observers treat the backend as reachable until a probe or a
     * URL-resolution failure says otherwise.
     */
    private val _isConnected = MutableStateFlow(true)
    override val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()
    
    /**
     * Holds the most recently launched job, so the next start can cancel it and join it before
     * doing its own work.
     */
    private val monitoringJob = atomic<Job?>(null)
    /**
     * While true, further starts are ignored; the polling loop also reads it, so clearing it ends
     * the loop at its next iteration.
     */
    private val isMonitoring = atomic(false)
    /**
     * The SupervisorJob keeps a failing child from cancelling its siblings, such as the init
     * watcher; the IO dispatcher runs the network probes.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        // Once URL resolution is reported as failed, the backend is treated as unreachable.
        scope.launch {
            // first suspends until the flag turns true, so this runs at most once per instance.
            AppInitializationState.urlResolutionFailed.first { failed -> failed }
            Napier.w("URL resolution failed — marking as disconnected", tag = TAG)
            _isConnected.value = false
        }
    }

    override fun startMonitoringAfterTimeout() {
        // The atomic swap lets exactly one concurrent caller win; the others return here.
        if (!isMonitoring.compareAndSet(expect = false, update = true)) {
            Napier.d("Already monitoring — ignoring duplicate timeout", tag = TAG)
            return
        }

        val previousJob = monitoringJob.value
        monitoringJob.value = scope.launch {
            // stopMonitoring cancels without joining, so the old job may still be running; joining
            // it first keeps two coroutines from writing _isConnected at once.
            previousJob?.cancelAndJoin()

            if (!ApiBlockingPluginState.isInitialCheckComplete.value) {
                Napier.w("Initial blocking check not complete - waiting before deciding offline state", tag = TAG)
                // Waits at most 15 seconds and yields null on timeout; the timeout branch marks
                // the monitor offline and falls through to the URL wait and the retries below.
                val completed = withTimeoutOrNull(15_000) {
                    ApiBlockingPluginState.isInitialCheckComplete.first { it }
                }

                if (completed == null) {
                    Napier.e("Timed out waiting for initial blocking check", tag = TAG)
                    _isConnected.value = false
                } else {
                    // When the check finishes in time, a single probe decides: success ends the
                    // job, failure falls through to the normal retry path.
                    val connectionOk = checkConnection()

                    if (connectionOk) {
                        Napier.i("Blocking check completed and connection is fine — not offline", tag = TAG)
                        _isConnected.value = true
                        isMonitoring.value = false
                        return@launch
                    }

                    Napier.w("Blocking check completed but connection failed — going offline", tag = TAG)
                    _isConnected.value = false
                }
            }

            Napier.w("API timeout - starting network monitoring", tag = TAG)

            if (!waitForUrlsReady()) {
                Napier.e("URLs not ready — stopping monitoring", tag = TAG)
                isMonitoring.value = false
                return@launch
            }

            // any stops at the first success; delays run only between attempts, so at worst there
            // are two 2-second pauses plus three probe timeouts.
            val initialCheckPassed = (1..3).any { attempt ->
                if (checkConnection()) return@any true
                Napier.w("Initial check attempt $attempt failed", tag = TAG)
                if (attempt < 3) delay(2000)
                false
            }

            if (initialCheckPassed) {
                Napier.i("Initial check passed — no monitoring needed", tag = TAG)
                _isConnected.value = true
                isMonitoring.value = false
                return@launch
            }

            Napier.w("Connection check failed after 3 attempts — starting monitoring loop", tag = TAG)
            _isConnected.value = false

            // The start time is used only for the log message; lastRefreshTime starts at now, so
            // the first proxy refresh happens no sooner than 30 seconds in.
            val monitoringStartTime = Clock.System.now()
            var lastRefreshTime = Clock.System.now()
            var currentInterval = INITIAL_CHECK_INTERVAL_MS

            while (isActive && isMonitoring.value) {
                delay(currentInterval)

                // continue skips the backoff step below, so a check that is not ready leaves the
                // interval unchanged.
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

                val disconnectedDuration = (Clock.System.now() - monitoringStartTime).inWholeSeconds
                val currentTime = Clock.System.now()
                // Ignoring probe time, checks land at about 5, 15 and 35 seconds as the interval
                // doubles 5→10→20→40→60 seconds. The third check is the first to pass the
                // 30-second refresh threshold.
                val timeSinceLastRefresh = (currentTime - lastRefreshTime).inWholeMilliseconds

                // Exponential backoff between checks, capped at the maximum interval.
                currentInterval = minOf(currentInterval * 2, MAX_CHECK_INTERVAL_MS)

                // After any refresh attempt, whether it succeeds, fails or throws, the interval
                // resets to 5 seconds. The refresh clock moves to the time captured before the
                // refresh.
                if (timeSinceLastRefresh >= REFRESH_PROXY_INTERVAL_MS) {
                    Napier.w("Refreshing proxy after ${disconnectedDuration}s", tag = TAG)
                    try {
                        val refreshSuccess = appInitializer.refreshProxyConfiguration()
                        if (refreshSuccess) {
                            // Pauses 2 seconds after a successful refresh before re-probing
                            // through the new configuration.
                            delay(2000)
                            if (checkConnection()) {
                                Napier.i("Connection restored after refresh", tag = TAG)
                                _isConnected.value = true
                                isMonitoring.value = false
                                break
                            }
                            lastRefreshTime = currentTime
                            currentInterval = INITIAL_CHECK_INTERVAL_MS
                        } else {
                            Napier.w("Proxy refresh failed", tag = TAG)
                            lastRefreshTime = currentTime
                            currentInterval = INITIAL_CHECK_INTERVAL_MS
                        }
                    } catch (e: Exception) {
                        Napier.e("Proxy refresh error: ${e::class.simpleName}", tag = TAG)
                        // If a cancellation lands here it is swallowed, but the loop's isActive
                        // check ends the loop on the next pass.
                        lastRefreshTime = currentTime
                        currentInterval = INITIAL_CHECK_INTERVAL_MS
                    }
                }
            }
        }
    }

    /**
     * Returns true only if isUrlsReady turns true within 30 seconds; withTimeoutOrNull yields null
     * on timeout, which maps to false.
     */
    private suspend fun waitForUrlsReady(): Boolean {
        return try {
            val result = withTimeoutOrNull(URL_READY_TIMEOUT_MS) { AppInitializationState.isUrlsReady.first { it } }
            if (result != true) {
                Napier.e("Timeout waiting for URLs", tag = TAG)
            }
            result == true
        } catch (e: Exception) {
            // Rethrows when the coroutine itself was cancelled, so a cancellation is not reported
            // as a plain false.
            currentCoroutineContext().ensureActive()
            Napier.e("Error waiting for URLs: ${e::class.simpleName}", tag = TAG)
            false
        }
    }

    override fun stopMonitoring() {
        isMonitoring.value = false
        // Cancels without waiting. The job stays referenced, so the next start joins it before
        // running.
        monitoringJob.value?.cancel()
    }

    /**
     * Cancelling the scope also ends the URL-failure watcher started in init.
     */
    override fun dispose() {
        stopMonitoring()
        scope.cancel()
    }

    private fun isReadyToCheck(): Boolean {
        if (!AppInitializationState.isUrlsReady.value) return false
        val url = UrlManager.getBackendUrl()
        if (url.isBlank()) return false
        return try {
            val host = Url(url).host
            host != "localhost" && host != "127.0.0.1" && host != "::1"
        } catch (e: Exception) { false }
    }

    /**
     * Sends a HEAD request to /api/header-test with 5-second connect and request timeouts. Only a
     * 2xx status counts as connected, and any exception gives false.
     */
    override suspend fun checkConnection(): Boolean {
        if (!isReadyToCheck()) return false

        return try {
            val currentBaseUrl = UrlManager.getBackendUrl()
            val urlString = "$currentBaseUrl/api/header-test"

            val statement = HttpStatement(
                builder = HttpRequestBuilder().apply {
                    method = HttpMethod.Head
                    url(urlString)
                    timeout {
                        requestTimeoutMillis = CONNECTION_TIMEOUT_MS
                        connectTimeoutMillis = CONNECTION_TIMEOUT_MS
                    }
                },
                client = httpClient
            )
            val response: HttpResponse = statement.execute()
            response.status.isSuccess()
        } catch (e: Exception) {
            // Lets a cancellation of the caller propagate instead of being logged as a failed
            // check.
            currentCoroutineContext().ensureActive()
            Napier.e("Connection check failed: ${e::class.simpleName}", tag = TAG)
            false
        }
    }
    
    /**
     * All durations are in milliseconds.
     */
    companion object {
        private const val TAG = "[BackendConnectivityMonitor]"
        private const val INITIAL_CHECK_INTERVAL_MS = 5_000L
        private const val MAX_CHECK_INTERVAL_MS = 60_000L
        private const val CONNECTION_TIMEOUT_MS = 5_000L
        private const val URL_READY_TIMEOUT_MS = 30_000L
        private const val REFRESH_PROXY_INTERVAL_MS = 30_000L
    }
}
