/*
 * Tracks whether the process can reach the internet by pairing a platform monitor's availability
 * callbacks with HTTP probes. A platform loss marks the state disconnected at once. A platform
 * gain, a periodic poll, startup or a manual check instead probes the first three configured
 * endpoints in parallel, and any 2xx answer counts as connected. Every result goes through one
 * MutableStateFlow updated by compare-and-set, which the derived flows and an optional observer
 * read; the observer runs a restore callback when the connected flag turns true. Call
 * startMonitoring to begin and stopMonitoring to halt; cleanup closes the HTTP client and cancels
 * the scope, so the instance cannot run again.
 */
package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.PlatformConnectivityMonitor
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json

/**
 * Hybrid connectivity manager with platform acceleration and manual verification.
 *
 * Features:
 * - Instant detection via platform callbacks
 * - Manual verification endpoints for internet confirmation
 * - Platform loss is applied directly, platform availability is verified
 */
class HybridConnectivityManager private constructor() {

    /**
     * Process-wide single instance, built lazily on the first getInstance call.
     */
    companion object {
        @Volatile
        private var INSTANCE: HybridConnectivityManager? = null
        private val mutex = Mutex()

        suspend fun getInstance(): HybridConnectivityManager {
            // The fast path reads the volatile field without locking; the second check inside the
            // lock stops two concurrent first callers from both constructing a manager.
            return INSTANCE ?: mutex.withLock {
                INSTANCE ?: HybridConnectivityManager().also { INSTANCE = it }
            }
        }

        /**
         * Cleans up under the same mutex, so the next getInstance call builds a fresh manager with
         * its own client and scope.
         */
        suspend fun destroyInstance() {
            mutex.withLock {
                INSTANCE?.cleanup()
                INSTANCE = null
            }
        }
    }

    // Platform-specific monitoring
    private var platformMonitor: PlatformConnectivityMonitor? = null
    /**
     * Read each time the callback runs, so replacing it through updateConnectivityCallback affects
     * the next restoration without restarting the observer.
     */
    private var onConnectivityRestored: (suspend () -> Unit)? = null
    private var connectivityObserverJob: Job? = null
    /**
     * Read and written only under deviceRegistrationMutex; restorations that arrive while a
     * callback is running are dropped, not queued.
     */
    private var deviceRegistrationInProgress = false
    private val deviceRegistrationMutex = Mutex()

    // Rate limiting for verification checks
    private val verificationMutex = Mutex()
    /**
     * Epoch milliseconds of the last accepted immediate verification; starting at zero lets the
     * first trigger through. Polling and checkConnectivityNow never consult it.
     */
    private var lastVerificationTime = 0L
    private val minVerificationInterval = 2000L // 2 seconds minimum

    /**
     * The probes in this class read only the response status, never the body.
     */
    internal val client = HttpClient {
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
                isLenient = true
            })
        }
    }

    // State management
    private val _connectivityState = MutableStateFlow(ConnectivityState(
        isConnected = true,
        status = ConnectivityStatus.CHECKING,
        lastCheckedAt = 0,
        detectionMethod = "initial"
    ))
    /**
     * The initial state is connected with status CHECKING, so readers see connected until the
     * first probe says otherwise.
     */
    val connectivityState: StateFlow<ConnectivityState> = _connectivityState.asStateFlow()

    /**
     * Before any collection this holds true, and its upstream stops 5 seconds after the last
     * subscriber leaves; status below behaves the same way.
     */
    val isConnected: StateFlow<Boolean> = _connectivityState.map { it.isConnected }
        .stateIn(CoroutineScope(Dispatchers.IO), SharingStarted.WhileSubscribed(5000), true)

    val status: StateFlow<ConnectivityStatus> = _connectivityState.map { it.status }
        .stateIn(CoroutineScope(Dispatchers.IO), SharingStarted.WhileSubscribed(5000), ConnectivityStatus.CHECKING)

    // Monitoring
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var verificationPollingJob: Job? = null

    // Test endpoints for verification (including Chinese mainland domestic sites).
    // -Dlanbeza.probe.urls (comma-separated) replaces the list, e.g. with a local server.
    private val testEndpoints = System.getProperty("lanbeza.probe.urls")?.split(',')?.map { it.trim() } ?: listOf(
        // Chinese mainland domestic sites
        "https://www.baidu.com/",           // Baidu
        "https://www.qq.com/",              // Tencent
        "https://www.163.com/",             // NetEase
        "https://www.sina.com.cn/",         // Sina
        "https://223.5.5.5/resolve?name=baidu.com&type=A", // Alibaba DNS
        "https://119.29.29.29/resolve?name=qq.com&type=A", // DNSPod
        "https://www.taobao.com/",          // Taobao
        "https://www.weibo.com/",           // Weibo

        // International sites as backup
        "https://httpstat.us/200",          // Status code endpoint
        "https://1.1.1.1/cdn-cgi/trace",   // Cloudflare DNS trace
        "https://www.yandex.com/"           // Yandex
    )

    /**
     * Stops any earlier monitoring first, so a second call does not leave a second poller or
     * observer running. It then starts the observer (only with a callback), the platform listener
     * and polling, and finally the startup probe, which passes through the rate limit.
     */
    fun startMonitoring(
        platformMonitor: PlatformConnectivityMonitor,
        onConnectivityRestored: (suspend () -> Unit)? = null,
        verificationIntervalMs: Long = 300_000L // 5 minutes default
    ) {
        // Clean up any existing monitoring first
        stopMonitoring()

        this.platformMonitor = platformMonitor
        this.onConnectivityRestored = onConnectivityRestored

        Napier.i("[HYBRID_CONNECTIVITY] Starting hybrid connectivity monitoring")
        Napier.i("[HYBRID_CONNECTIVITY] Platform callbacks: instant detection")
        // Integer division, so 300000 logs as 300s and 1500 logs as 1s.
        Napier.i("[HYBRID_CONNECTIVITY] Verification polling: every ${verificationIntervalMs / 1000}s")

        if (onConnectivityRestored != null) {
            Napier.i("[HYBRID_CONNECTIVITY] Device registration callback: enabled")
            startConnectivityObserver()
        } else {
            Napier.i("[HYBRID_CONNECTIVITY] Device registration callback: disabled")
        }

        // Setup platform monitoring for instant detection
        startPlatformMonitoring()

        // Setup manual verification polling as fallback
        startVerificationPolling(verificationIntervalMs)

        // Perform initial verification
        triggerImmediateVerification("startup")
    }

    private fun startConnectivityObserver() {
        connectivityObserverJob = coroutineScope.launch {
            Napier.i("[CONNECTIVITY_OBSERVER] Starting connectivity state observer for device registration callback")

            // A StateFlow replays its current value, so the initial connected=true passes the
            // filter and runs the callback once soon after start. After that only false-to-true
            // transitions pass; CHECKING updates keep the flag unchanged and are filtered out by
            // distinctUntilChanged.
            connectivityState
                .map { it.isConnected }
                .distinctUntilChanged()
                .filter { isConnected -> isConnected } // Only trigger on connectivity restored
                .collect {
                    // The collector suspends here until the delay and the callback finish. A drop
                    // and recovery that both happen in that time are conflated by the StateFlow
                    // and do not cause a second run.
                    handleConnectivityRestored()
                }
        }
    }

    internal suspend fun handleConnectivityRestored() {
        // Check and set happen under one lock, so two concurrent callers cannot both pass. The
        // lock is released before the long delay and callback.
        deviceRegistrationMutex.withLock {
            if (deviceRegistrationInProgress) {
                Napier.d("[CONNECTIVITY_CALLBACK] Callback execution already in progress, skipping")
                // Returns from the whole function before the try is entered, so the finally block
                // never clears a flag this call did not set.
                return
            }

            deviceRegistrationInProgress = true
        }

        try {
            // Small delay before executing the callback
            delay(2000)
            
            Napier.i("[CONNECTIVITY_CALLBACK] Connectivity restored, executing callback")
            onConnectivityRestored?.invoke()
            Napier.i("[CONNECTIVITY_CALLBACK] Callback execution completed successfully")

        } catch (e: Exception) {
            // Failures are logged and not rethrown, so the observer keeps collecting.
            Napier.e("[CONNECTIVITY_CALLBACK] Error during callback execution: ${e.message}", e)
        } finally {
            // Clears the flag under the lock even after an exception, so the next restoration can
            // run.
            deviceRegistrationMutex.withLock {
                deviceRegistrationInProgress = false
            }
        }
    }

    private fun startPlatformMonitoring() {
        // A platform gain still needs a probe to confirm it, and that probe is rate limited. A
        // loss is stored directly.
        platformMonitor?.startListening { isAvailable ->
            Napier.d("[HYBRID_CONNECTIVITY] Platform callback: networkAvailable=$isAvailable")

            // Trigger immediate verification when platform detects network availability
            if (isAvailable) {
                triggerImmediateVerification("platform_available")
            } else {
                // Leaves status DISCONNECTED without probing; only a later probe can set it back
                // to connected.
                updateConnectivityState(
                    isConnected = false,
                    status = ConnectivityStatus.DISCONNECTED,
                    method = "platform_lost"
                )
            }
        }
    }

    private fun startVerificationPolling(intervalMs: Long) {
        verificationPollingJob = coroutineScope.launch {
            while (isActive) {
                // Waiting before the first probe leaves the startup check to
                // triggerImmediateVerification, so the first poll runs one full interval after
                // start.
                delay(intervalMs)
                // Polling bypasses the rate limit.
                verifyInternetConnectivity("polling")
            }
        }
    }

    /**
     * Fire-and-forget; callers get no result. Example: triggers at 1000 and 2500 ms differ by
     * 1500, which is under 2000, so the second is skipped; a trigger at 3000 ms runs.
     */
    fun triggerImmediateVerification(reason: String) {
        coroutineScope.launch {
            val currentTime = Clock.System.now().toEpochMilliseconds()

            verificationMutex.withLock {
                if (currentTime - lastVerificationTime < minVerificationInterval) {
                    Napier.d("[HYBRID_CONNECTIVITY] Verification rate limited (reason: $reason)")
                    // Leaves the launched coroutine from inside the inline withLock, which still
                    // releases the lock.
                    return@launch
                }

                // Stored before the probe runs, so the limit counts starts, not completions; a
                // slow probe does not block another one that starts 2 seconds later.
                lastVerificationTime = currentTime
            }

            // Small delay before verifying
            delay(500)
            verifyInternetConnectivity(reason)
        }
    }

    internal suspend fun verifyInternetConnectivity(reason: String) {
        // Check if coroutineScope is still active
        if (!coroutineScope.isActive) {
            // After cleanup cancels the scope this returns without touching state, so
            // checkConnectivityNow then reports the last stored value.
            Napier.d("[HYBRID_CONNECTIVITY] Verification cancelled before start (reason: $reason)")
            return
        }

        Napier.d("[HYBRID_CONNECTIVITY] Verifying internet connectivity (reason: $reason)")
        // Changes only the status; isConnected keeps its value, so its observers see no flip while
        // the probe is running.
        updateConnectivityState(
            status = ConnectivityStatus.CHECKING,
            method = reason
        )

        // Separate scope for the verification requests
        val verificationScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        try {
            // Test the first 3 endpoints in parallel
            val results = testEndpoints.take(3).map { endpoint ->
                verificationScope.async {
                    try {
                        // Any thrown error and any non-2xx status both count as failure for that
                        // endpoint.
                        client.get(endpoint).status.isSuccess()
                    } catch (e: Exception) {
                        false
                    }
                }
            }.awaitAll()

            // One success is enough: results [false, true, false] give connected with successCount
            // 1.
            val hasInternet = results.any { it }
            val successCount = results.count { it }

            Napier.d("[HYBRID_CONNECTIVITY] Verification complete - endpoints tested: ${results.size}, successful: $successCount")

            updateConnectivityState(
                isConnected = hasInternet,
                status = if (hasInternet) ConnectivityStatus.CONNECTED else ConnectivityStatus.DISCONNECTED,
                method = "verification_$reason"
            )

        } catch (e: Exception) {
            // Each probe catches its own errors, so this path runs only when the awaiting itself
            // throws.
            Napier.e("[HYBRID_CONNECTIVITY] Verification failed: ${e.message}", e)
            updateConnectivityState(
                isConnected = false,
                status = ConnectivityStatus.DISCONNECTED,
                method = "verification_error_$reason"
            )
        } finally {
            // Clean up the verification scope
            verificationScope.cancel()
        }
    }

    /**
     * A null argument keeps the current field; the timestamp and detection method are always
     * replaced.
     */
    private fun updateConnectivityState(
        isConnected: Boolean? = null,
        status: ConnectivityStatus? = null,
        method: String
    ) {
        val currentState = _connectivityState.value
        val newState = ConnectivityState(
            isConnected = isConnected ?: currentState.isConnected,
            status = status ?: currentState.status,
            lastCheckedAt = Clock.System.now().toEpochMilliseconds(),
            detectionMethod = method
        )

        // The value is replaced only if no other update landed since it was read; otherwise the
        // update is applied again to the newer state.
        if (!_connectivityState.compareAndSet(currentState, newState)) {
            // Each retry reads a newer state and a new timestamp.
            return updateConnectivityState(isConnected, status, method)
        }

        // Only real changes are logged. For example, CHECKING to CONNECTED while the flag stays
        // true logs STATUS_CHANGE.
        if (newState.isConnected == currentState.isConnected && newState.status == currentState.status) {
            // Already stored above.
        } else {
            val changeType = when {
                newState.isConnected && !currentState.isConnected -> "RECONNECTED"
                !newState.isConnected && currentState.isConnected -> "DISCONNECTED"
                else -> "STATUS_CHANGE"
            }

            Napier.i("[HYBRID_CONNECTIVITY] $changeType via $method - isConnected: ${newState.isConnected}")
        }
    }

    /**
     * Runs on the caller's coroutine with no rate limit. The returned value is read after the
     * update, so a concurrent update may already be reflected in it.
     */
    suspend fun checkConnectivityNow(): Boolean {
        verifyInternetConnectivity("manual_check")
        return _connectivityState.value.isConnected
    }

    /**
     * Immediate verifications already launched in coroutineScope are not cancelled and can still
     * update the state. The monitor and callback references are kept for a later startMonitoring
     * call to replace.
     */
    fun stopMonitoring() {
        Napier.i("[HYBRID_CONNECTIVITY] Stopping hybrid connectivity monitoring")

        // Cancel all platform callbacks
        connectivityObserverJob?.cancel()
        connectivityObserverJob = null
        platformMonitor?.stopListening()

        // Cancel verification polling
        verificationPollingJob?.cancel()
        verificationPollingJob = null
    }

    /**
     * Once the scope is cancelled, later launches here never run, so the instance cannot be
     * restarted; destroyInstance followed by getInstance gives a working one.
     */
    fun cleanup() {
        stopMonitoring()
        // Clean up platform resources
        platformMonitor?.cleanup()
        platformMonitor = null
        onConnectivityRestored = null
        client.close()
        coroutineScope.cancel()
    }

    fun updateConnectivityCallback(newCallback: (suspend () -> Unit)?) {
        // If callback is being set and we're not already monitoring connectivity, start it
        onConnectivityRestored = newCallback
        // When the observer is started here, the StateFlow's current value is replayed, so if it
        // is already true the new callback runs once right away. If an observer is already
        // running, only the field swap above takes effect.
        if (newCallback != null && connectivityObserverJob == null) {
            startConnectivityObserver()
            Napier.i("[HYBRID_CONNECTIVITY] Device registration callback enabled")
        } else if (newCallback == null && connectivityObserverJob != null) {
            connectivityObserverJob?.cancel()
            connectivityObserverJob = null
            Napier.i("[HYBRID_CONNECTIVITY] Device registration callback disabled")
        }
    }

    // Current state access
    fun getCurrentConnectivityInfo(): ConnectivityState = _connectivityState.value
}
