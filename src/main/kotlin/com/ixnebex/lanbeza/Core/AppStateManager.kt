/*
 * Coordinates startup and session state around URL readiness and authentication. When constructed,
 * it starts two coroutines on one IO scope. The first waits for URLs, then runs one IP/region
 * blocking check that sets the shared blocking and readiness flags. The second combines URL
 * readiness, login and auth verification to start post-auth setup or to clean up after logout.
 * Post-auth setup runs four tasks in parallel and marks itself done only once all of them finish.
 * isPostAuthInitDone and initializationJob are the state these paths share, and
 * initializeAfterLogin is called separately right after a fresh login.
 */
package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.Blocking.ApiBlockingPluginState
import com.ixnebex.lanbeza.Network.Blocking.ApiBlockingState
import com.ixnebex.lanbeza.Network.LayerSource
import com.ixnebex.lanbeza.Network.ProxyInfo
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.Repository.DeviceRepository
import com.ixnebex.lanbeza.Repository.FeedbackRepository
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.auth.TokenManager
import io.github.aakira.napier.Napier
import kotlin.concurrent.Volatile
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AppStateManager(
    private val apiService: APIService,
    private val authService: AuthenticationService,
    private val databaseRepository: DatabaseRepository,
    private val appInitializer: AppInitializer,
    private val feedbackRepository: FeedbackRepository,
    private val preferencesStorage: PreferencesStorage,
    private val globalDialogViewModel: GlobalDialogViewModel,
    private val deviceRepository: DeviceRepository
) {
    /**
     * Every coroutine started here runs in this scope, on the IO dispatcher, including the
     * post-auth job and the asynchronous resets.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Holds the running post-auth job, so that logout, cleanup or a restarted init can cancel it.
     */
    private var initializationJob: Job? = null
    /**
     * Volatile because this flag is written from coroutines on IO threads and read by
     * isFullyInitialized from whichever thread calls it.
     */
    @Volatile
    private var isPostAuthInitDone = false

    init {
        Napier.i("[APP_STATE] AppStateManager initialized")
        // Initialize blocking plugin
        scope.launch {
            // Runs once per instance; nothing in this class launches the blocking check again
            // after a reset.
            initializeBlockingPlugin()
        }

        // Monitor URL readiness, logged in and verified state simultaneously
        scope.launch {
            // Use combine to react to changes of any of the three states
            combine(
                AppInitializationState.isUrlsReady,
                authService.isLoggedIn(),
                authService.isAuthVerified
            ) { urlsReady, isLoggedIn, isAuthVerified ->
                Triple(urlsReady, isLoggedIn, isAuthVerified)
            }.collect { (urlsReady, isLoggedIn, isAuthVerified) ->
                when {
                    // All conditions met - trigger post-auth initialization
                    urlsReady && isLoggedIn && isAuthVerified && !isPostAuthInitDone -> {
                        // The branches are tested in order, so this one wins whenever all three
                        // flags are true and setup has not yet finished. Because the flag is set
                        // only when the job completes, a new qualifying emission while the job is
                        // running reaches initializeAfterAuth again and restarts the job.
                        Napier.i("[APP_STATE] All conditions met - triggering post-auth init")
                        initializeAfterAuth()
                    }

                    // User logged out - cleanup
                    !isLoggedIn && (isPostAuthInitDone || initializationJob?.isActive == true) -> {
                        Napier.i("[APP_STATE] User logged out - cleaning up")
                        handleLogout()
                    }

                    // Waiting for auth verification
                    urlsReady && isLoggedIn && !isAuthVerified -> {
                        Napier.i("[APP_STATE] URLs ready, user logged in, but auth not verified yet - waiting")
                    }

                    // Waiting for login
                    urlsReady && !isLoggedIn -> {
                        Napier.i("[APP_STATE] URLs ready but user not logged in - waiting")
                    }

                    // Waiting for URLs
                    !urlsReady && isLoggedIn -> {
                        Napier.i("[APP_STATE] User logged in but URLs not ready - waiting")
                    }

                    else -> {
                        Napier.i("[APP_STATE] Waiting - URLs: $urlsReady, Logged In: $isLoggedIn, Verified: $isAuthVerified")
                    }
                }
            }
        }
    }

    /**
     * Initialize blocking plugin
     * This waits for URLs to be ready, then performs the IP/Region blocking check.
     */
    private suspend fun initializeBlockingPlugin() {
        try {
            Napier.i("[APP_STATE] Blocking plugin initializer started - waiting for URLs...")

            // Wait for URLs to be ready (DNS resolution complete)
            AppInitializationState.isUrlsReady.first { it }

            Napier.i("[APP_STATE] ✓ URLs ready - DNS resolution complete")

            // Activate API blocking plugin
            ApiBlockingPluginState.markInitialized()
            Napier.i("[APP_STATE] ✓ API blocking plugin activated")

            // Now that URLs are resolved, perform initial IP/Region blocking check
            Napier.i("[APP_STATE] Performing initial IP/Region blocking check...")

            // Allows at most 10000 ms, which is 10 seconds. A timeout returns null from
            // withTimeoutOrNull, and the inner catch also returns null, so null covers both "timed
            // out" and "threw".
            val blockingCheckResult = withTimeoutOrNull(10000L) {
                try {
                    val isAllowed = apiService.checkIPRegionBlockingStatus()
                    Napier.i("[APP_STATE] ✓ Initial blocking check complete - Allowed: $isAllowed")
                    isAllowed
                } catch (e: Exception) {
                    Napier.e("[APP_STATE] Initial blocking check failed: ${e.message}")
                    null // null indicates check failed
                }
            }

            // Handle blocking check result
            when (blockingCheckResult) {
                // Only an explicit true or false from the API changes the outcome; a null result
                // is handled exactly like true.
                true -> {
                    // User is allowed
                    Napier.i("[APP_STATE] ✓ User is allowed - ready for API calls")
                    ApiBlockingState.unblock()
                    AppInitializationState.markBlocked(false)
                    AppInitializationState.markReadyForApiCalls()
                }

                false -> {
                    // User is blocked
                    Napier.w("[APP_STATE] ⚠️ User is blocked - API calls restricted")
                    // Blocked users never reach markReadyForApiCalls on this path, so API
                    // readiness stays unset.
                    ApiBlockingState.block()
                    AppInitializationState.markBlocked(true)
                }

                // Failing open: a failed or slow check leaves API calls allowed.
                null -> {
                    // Check failed/timeout - default to allowing access
                    Napier.w("[APP_STATE] ⚠️ Blocking check timeout/failed - allowing API calls")
                    ApiBlockingState.unblock()
                    AppInitializationState.markBlocked(false)
                    AppInitializationState.markReadyForApiCalls()
                }
            }

            // Mark initial check as complete
            ApiBlockingPluginState.markInitialCheckComplete()

            Napier.i("[APP_STATE] ✓ API blocking plugin fully initialized")

        } catch (e: Exception) {
            // Reached when the state calls outside the inner try throw. It sets every flag the
            // success path would set, so nothing waiting on them hangs.
            Napier.e("[APP_STATE] Error in blocking plugin initialization: ${e.message}", e)

            // On error, still mark as initialized and allow access
            ApiBlockingPluginState.markInitialized()
            ApiBlockingPluginState.markInitialCheckComplete()
            ApiBlockingState.unblock()
            AppInitializationState.markBlocked(false)
            AppInitializationState.markReadyForApiCalls()
        }
    }

    /**
     * Initialize after user is authenticated and verified
     * Note: URL readiness is already checked before this is called
     */
    private suspend fun initializeAfterAuth() {
        // Guards against a repeat call after the job has already completed.
        if (isPostAuthInitDone) {
            Napier.i("[APP_STATE] Post-auth initialization already completed")
            return
        }

        // Final check for auth verification
        val isLoggedIn = authService.isLoggedIn().value
        val isAuthVerified = authService.isAuthVerified.value

        if (!isLoggedIn || !isAuthVerified) {
            Napier.i("[APP_STATE] Auth state changed before initialization, aborting")
            return
        }

        // Cancels any earlier job before starting a new one, so only one setup runs at a time.
        initializationJob?.cancel()
        initializationJob = scope.launch {
            try {
                Napier.i("[APP_STATE] ========== Starting Post-Auth Initialization ==========")

                // Run all post-auth initialization tasks in parallel
                coroutineScope {
                    // Initialize database
                    launch {
                        Napier.i("[APP_STATE] Initializing database...")
                        databaseRepository.initialize()
                    }

                    // Send proxy info
                    launch {
                        Napier.i("[APP_STATE] Sending proxy info...")
                        val currentConfig = appInitializer.getCurrentProxyConfig()

                        // Maps each layer source to a code: layer 2 → "2", layer 1 → "1", custom
                        // URL or dev mode → "dev", unknown → "0". For example, a DNS-sourced
                        // backend sends backendLayer "1".
                        val proxyInfo = if (currentConfig != null) {
                            // Use new source information from ProxyConfig
                            ProxyInfo(
                                keycloakLayer = when (currentConfig.keycloakActualSource) {
                                    LayerSource.LAYER2_STEGANOGRAPHY -> "2"
                                    LayerSource.LAYER1_DNS -> "1"
                                    LayerSource.CUSTOM_URL -> "dev"
                                    LayerSource.DEV_MODE -> "dev"
                                    LayerSource.UNKNOWN -> "0"
                                },
                                keycloakDomain = UrlManager.getKeyCloakUrl(),
                                backendLayer = when (currentConfig.backendActualSource) {
                                    LayerSource.LAYER2_STEGANOGRAPHY -> "2"
                                    LayerSource.LAYER1_DNS -> "1"
                                    LayerSource.CUSTOM_URL -> "dev"
                                    LayerSource.DEV_MODE -> "dev"
                                    LayerSource.UNKNOWN -> "0"
                                },
                                backendDomain = UrlManager.getBackendUrl()
                            )
                        } else {
                            // Fallback to UrlManager
                            ProxyInfo(
                                keycloakLayer = if (UrlManager.isKeycloakLayer2Active()) "2" else "0",
                                keycloakDomain = UrlManager.getKeyCloakUrl(),
                                backendLayer = if (UrlManager.isBackendLayer2Active()) "2" else "0",
                                backendDomain = UrlManager.getBackendUrl()
                            )
                        }

                        apiService.sendProxyInfo(proxyInfo)
                    }

                    // Load feedback config
                    launch {
                        feedbackRepository.loadFeedbackConfig()
                    }

                    // Register device with limit checking
                    launch {
                        val result = deviceRepository.registerDevice()

                        // The dialog appears only for a non-null result with limitExceeded set.
                        // fetchDevices is called first, so the list read from devices.value comes
                        // after the fetch.
                        if (result != null && result.limitExceeded) {
                            // Fetch devices to show in dialog
                            deviceRepository.fetchDevices()

                            // Show device limit exceeded dialog
                            globalDialogViewModel.showDeviceLimitExceeded(
                                devices = deviceRepository.devices.value,
                                maxDevices = result.maxDevices,
                                currentDevices = result.currentDevices
                            )
                        }
                    }
                }

                // Stops a job that is no longer active from marking setup as complete.
                if (!isActive) return@launch
                // Setting the flag and publishing the event together keeps isFullyInitialized and
                // event listeners in agreement.
                isPostAuthInitDone = true
                AppInitializationEvents.setPostAuthInitCompleted(true)
                Napier.i("[APP_STATE] ========== Post-Auth Initialization Complete ==========")

            } catch (e: Exception) {
                Napier.e("[APP_STATE] Error during post-auth initialization: ${e.message}", e)
            }
        }
    }

    /**
     * Initialize after fresh login (not session verification)
     * This is called immediately after successful login when tokens are just received
     */
    suspend fun initializeAfterLogin() {
        Napier.i("[APP_STATE] Initializing after fresh login...")

        // Wait for tokens to be available (with timeout) by polling
        val startTime = Clock.System.now()
        val maxWaitMs = 3000L // Max 3 seconds
        val pollIntervalMs = 50L // Check every 50ms
        var retries = 0
        // 3000 / 50 gives at most 60 polls of 50 ms each, about 3 seconds in total.
        val maxRetries = (maxWaitMs / pollIntervalMs).toInt()

        while (retries < maxRetries) {
            val accessToken = TokenManager.getAccessToken()
            if (accessToken != null) {
                val elapsed = Clock.System.now() - startTime
                Napier.i("[APP_STATE] Tokens verified after ${elapsed.inWholeMilliseconds}ms - proceeding with device info")
                // Leaves the loop as soon as a token appears; the elapsed time is measured from
                // the real clock, not from the retry count.
                break
            }

            delay(pollIntervalMs)
            retries++

            if (retries % 10 == 0) {
                Napier.w("[APP_STATE] Still waiting for tokens... (${retries * pollIntervalMs}ms)")
            }
        }

        // Re-reads the token after the loop, because the loop can also end by running out of
        // retries.
        if (TokenManager.getAccessToken() == null) {
            Napier.e("[APP_STATE] ⚠️ CRITICAL: Tokens not available after ${maxWaitMs}ms, aborting device info")
            // Listeners still get the just-logged-in signal on this path; only the device info
            // send is skipped.
            AppInitializationEvents.setUserJustLoggedIn(true)
            return
        }

        // Send login device info
        coroutineScope {
            launch {
                Napier.i("[APP_STATE] Sending login device info...")
                val success = apiService.sendLoginDeviceInfo()
                // Compared with true, so both false and null count as failure.
                if (success == true) {
                    Napier.i("[APP_STATE] Login device info sent successfully")
                } else {
                    Napier.e("[APP_STATE] Failed to send login device info")
                }
            }
        }

        // Signal that user just logged in
        AppInitializationEvents.setUserJustLoggedIn(true)

        Napier.i("[APP_STATE] Post-login initialization complete")
    }

    /**
     * Handle logout - cleanup state
     */
    private fun handleLogout() {
        Napier.i("[APP_STATE] Handling logout - cleaning up state...")

        // Signal logout
        AppInitializationEvents.setUserLoggedOut(true)
        // The flag and the event are cleared before the job is cancelled, so the job cannot be
        // treated as complete afterwards.
        isPostAuthInitDone = false
        AppInitializationEvents.setPostAuthInitCompleted(false)
        initializationJob?.cancel()
        initializationJob = null

        // Reset blocking plugin state
        ApiBlockingPluginState.reset()
        // These resets run in a new coroutine, so they may finish after handleLogout returns.
        scope.launch {
            ApiBlockingState.reset()
            preferencesStorage.clearFeedbackConfig()
        }

        Napier.i("[APP_STATE] Logout cleanup complete")
    }

    /**
     * Check if app is fully initialized and ready for use
     */
    fun isFullyInitialized(): Boolean {
        // A snapshot of five flags read one after another; any of them can change right after
        // being read.
        val urlsReady = AppInitializationState.isUrlsReady.value
        val appReady = AppInitializationState.isAppReady.value
        val isLoggedIn = authService.isLoggedIn().value
        val isAuthVerified = authService.isAuthVerified.value
        val postAuthDone = isPostAuthInitDone

        // isAppReady is not set anywhere in this class, so this also depends on whatever else sets
        // it.
        return urlsReady && appReady && isLoggedIn && isAuthVerified && postAuthDone
    }

    /**
     * Cancel pending initialization and reset blocking state
     */
    fun cleanup() {
        Napier.i("[APP_STATE] Cleaning up AppStateManager...")
        // Unlike handleLogout, this emits no events, keeps the job reference and leaves the stored
        // feedback config untouched.
        initializationJob?.cancel()
        isPostAuthInitDone = false
        ApiBlockingPluginState.reset()
        // Like the logout path, the ApiBlockingState reset runs asynchronously on the IO scope.
        scope.launch {
            ApiBlockingState.reset()
        }
    }
}
