/*
 * Picks the proxy URLs that the app's Keycloak and backend clients use, then signals that
 * initialization is complete and starts the auth token refresher. refreshProxyConfiguration skips
 * resolution in development mode or when custom URLs are active. Otherwise it asks AppInitializer
 * for a config and handles each InitializationResult. For a successful config it counts the
 * services that got a URL and routes to full-success, partial or full-failure handling. Services
 * still lacking a URL are retried with testLayer2Individually on the IO dispatcher, and passing
 * URLs are applied on Main through UrlManager's per-service layer-2 flags.
 */
package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.APIReadinessManager
import com.ixnebex.lanbeza.Network.ProxyConfig
import com.ixnebex.lanbeza.ViewModels.ChangeURLViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService

import io.github.aakira.napier.Napier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps no mutable state of its own; the constructor dependencies supply proxy resolution, the
 * developer-mode setting and the token refresher.
 */
class ProxyManager(
    private val appInitializer: AppInitializer,
    private val changeURLViewModel: ChangeURLViewModel,
    private val authService: AuthenticationService
) {

    /**
     * Refresh proxy configuration
     */
    suspend fun refreshProxyConfiguration(
        onShowInitFailedDialog: () -> Unit,
        onShowNoInternetDialog: () -> Unit,
        onInitializationCompleted: () -> Unit
    ) {
        // The catch covers exceptions from anywhere in this block, including the success handlers,
        // so the caller's completion callback still runs and the layer is reset to 0.
        try {
            // Development mode bypasses proxy resolution; completion is signalled before the token
            // refresher starts, the same order used on the other success paths.
            if (AppInitializer.DEVELOPMENT_MODE == 1) {
                Napier.i("[DEVELOPMENT] App initialized with development URLs")
                onInitializationCompleted()
                authService.startTokenRefresherAfterUrlInit()
                return
            }

            // Both conditions must hold; developer mode with no custom URLs active still goes
            // through proxy resolution.
            if (changeURLViewModel.isDeveloperModeEnabled && UrlManager.isCustomUrlsActive()) {
                Napier.i("[DEVELOPER] Skipping proxy refresh - using custom URLs")
                onInitializationCompleted()
                authService.startTokenRefresherAfterUrlInit()
                return
            }

            Napier.i("[PROXY REFRESH] Refreshing proxy configuration...")
            val result = appInitializer.initializeApp()

            when (result) {
                is InitializationResult.Success -> {
                    handleSuccessfulInitialization(result.config, onInitializationCompleted)
                }

                // Completion is signalled so the caller is not left waiting, but the token
                // refresher is not started and the layer info is left as it was.
                InitializationResult.NoInternetConnection -> {
                    Napier.i("[CONNECTIVITY] No internet connection")
                    onShowNoInternetDialog()
                    onInitializationCompleted()
                }

                // Layer 0 records that no proxy is in use; the token refresher is not started on
                // this path.
                InitializationResult.ProxyResolutionFailed -> {
                    Napier.i("[DOMAINS] Proxy resolution failed")
                    UrlManager.setLayerInfo(0)
                    onInitializationCompleted()
                }
            }
            Napier.i("[PROXY REFRESH] Proxy refresh completed")

        } catch (e: Exception) {
            UrlManager.setLayerInfo(0)
            onInitializationCompleted()
            Napier.i("[DOMAINS] Initialization failed: ${e.message}")
        }
    }

    /**
     * Handle successful initialization with proxy configuration
     */
    private suspend fun handleSuccessfulInitialization(
        config: ProxyConfig,
        onInitializationCompleted: () -> Unit
    ) {
        // successCount tallies services that received a URL: 0 goes to handleFullFailure, 1 to
        // handlePartialSuccess and 2 to handleFullSuccess.
        var successCount = 0
        val messages = mutableListOf<String>()
        var keycloakSuccess = false
        var backendSuccess = false

        if (config.keycloakProxy != null) {
            // If a Keycloak layer-2 URL is already active it is kept instead of the layer-1 proxy,
            // yet Keycloak still counts as succeeded; only the second, Keycloak argument is passed
            // here.
            if (!UrlManager.isKeycloakLayer2Active()) {
                UrlManager.setUrlsProgrammatically(null, config.keycloakProxy)
            }
            successCount++
            keycloakSuccess = true
            messages.add("Keycloak proxy configured")
        } else {
            messages.add("Keycloak proxy failed to resolve")
        }

        if (config.backendProxy != null) {
            // The backend URL is the first argument; as with Keycloak, an active backend layer-2
            // URL is left in place and the service still counts.
            if (!UrlManager.isBackendLayer2Active()) {
                UrlManager.setUrlsProgrammatically(config.backendProxy, null)
            }
            successCount++
            backendSuccess = true
            messages.add("Backend proxy configured")
        } else {
            messages.add("Backend proxy failed to resolve")
        }

        // Handle different success scenarios
        when (successCount) {
            0 -> handleFullFailure(onInitializationCompleted)

            1 -> handlePartialSuccess(
                successCount,
                messages,
                keycloakSuccess,
                backendSuccess,
                onInitializationCompleted
            )

            2 -> handleFullSuccess(onInitializationCompleted)
        }
    }

    // Handle full success scenario
    private fun handleFullSuccess(onInitializationCompleted: () -> Unit) {
        Napier.i("[DOMAINS] App initialized with both proxies")
        // Reports 2 when UrlManager.isLayer2Active() is true, which can happen when a layer-2 URL
        // was kept in handleSuccessfulInitialization; otherwise 1.
        UrlManager.setLayerInfo(if (UrlManager.isLayer2Active()) 2 else 1)
        // Readiness is marked before the completion callback here, whereas handlePartialSuccess
        // marks it afterwards.
        APIReadinessManager.markApiReady()
        onInitializationCompleted()
        authService.startTokenRefresherAfterUrlInit()
    }

    // Handle partial success scenario
    private suspend fun handlePartialSuccess(
        successCount: Int,
        messages: MutableList<String>,
        keycloakSuccess: Boolean,
        backendSuccess: Boolean,
        onInitializationCompleted: () -> Unit
    ) {
        Napier.i("[DOMAINS] App partially initialized (${successCount}/2 proxies): ${messages.joinToString(", ")}")

        if (keycloakSuccess && backendSuccess) {
            val displayLayer = if (UrlManager.isLayer2Active()) 2 else 1
            UrlManager.setLayerInfo(displayLayer)

            onInitializationCompleted()
            authService.startTokenRefresherAfterUrlInit()
        } else {
            // Layer-2 testing runs on the IO dispatcher; applying URLs and firing callbacks
            // switches back to Main.
            withContext(Dispatchers.IO) {
                try {
                    Napier.i("[STEGANOGRAPHY] Testing Layer 2 for failed service(s)...")
                    // The returned config is read like the layer-1 one: a null field means that
                    // service has no usable layer-2 URL.
                    val layer2Config = appInitializer.testLayer2Individually()

                    withContext(Dispatchers.Main) {
                        applyLayer2ForFailedServices(keycloakSuccess, backendSuccess, layer2Config)
                        onInitializationCompleted()
                        authService.startTokenRefresherAfterUrlInit()
                    }
                } catch (e: Exception) {
                    // On a testing error the failed service gets no URL, but completion and the
                    // token refresher still run, unlike the error path in handleFullFailure.
                    withContext(Dispatchers.Main) {
                        Napier.i("[STEGANOGRAPHY] Layer 2 testing error for partial failure: ${e.message}")
                        e.printStackTrace()
                        onInitializationCompleted()
                        authService.startTokenRefresherAfterUrlInit()
                    }
                }
            }
        }

        // This runs only after withContext returns, so readiness is marked once layer-2 handling
        // and callbacks have finished, whether testing succeeded or threw.
        APIReadinessManager.markApiReady()
    }

    // Apply Layer 2 for services that failed Layer 1
    private suspend fun applyLayer2ForFailedServices(
        keycloakSuccess: Boolean,
        backendSuccess: Boolean,
        layer2Config: ProxyConfig
    ) {
        // Only a service that failed layer 1 is switched, and only when layer 2 offers a URL; each
        // switch sets the URL, then the UrlManager flag, then AppInitializer's activation.
        if (!keycloakSuccess && layer2Config.keycloakProxy != null) {
            Napier.i("[STEGANOGRAPHY] Applying Keycloak Layer 2: ${layer2Config.keycloakProxy}")
            UrlManager.setUrlsProgrammatically(null, layer2Config.keycloakProxy)
            UrlManager.setKeycloakLayer2Active(true)
            appInitializer.activateKeycloakLayer2()
        }

        if (!backendSuccess && layer2Config.backendProxy != null) {
            Napier.i("[STEGANOGRAPHY] Applying Backend Layer 2: ${layer2Config.backendProxy}")
            UrlManager.setUrlsProgrammatically(layer2Config.backendProxy, null)
            UrlManager.setBackendLayer2Active(true)
            appInitializer.activateBackendLayer2()
        }

        // For example, Keycloak succeeding at layer 1 while the backend failed but has a layer-2
        // URL gives "Keycloak: Layer 1, Backend: Layer 2".
        val layerMessage = buildString {
            if (keycloakSuccess) {
                append("Keycloak: Layer 1")
            } else if (layer2Config.keycloakProxy != null) {
                append("Keycloak: Layer 2")
            } else {
                append("Keycloak: Failed")
            }
            append(", ")
            if (backendSuccess) {
                append("Backend: Layer 1")
            } else if (layer2Config.backendProxy != null) {
                append("Backend: Layer 2")
            } else {
                append("Backend: Failed")
            }
        }

        val displayLayer = if (UrlManager.isLayer2Active()) 2 else 1
        // The per-service message is stored together with the overall layer number.
        UrlManager.setLayerInfo(displayLayer, layerMessage)
    }

    // Handle full failure scenario
    private suspend fun handleFullFailure(onInitializationCompleted: () -> Unit) {
        Napier.i("[DOMAINS] Initialization failed: No proxies resolved")
        // Testing runs off the main thread; all UrlManager updates and callbacks below happen back
        // on Main.
        withContext(Dispatchers.IO) {
            try {
                Napier.i("[STEGANOGRAPHY] Testing Layer 2 URLs individually...")

                val layer2Config = appInitializer.testLayer2Individually()

                withContext(Dispatchers.Main) {
                    // With nothing usable, the layer is set to 0 and completion is signalled
                    // without marking the API ready or starting the token refresher;
                    // return@withContext leaves only the Main block.
                    if (layer2Config.keycloakProxy == null && layer2Config.backendProxy == null) {
                        Napier.i("[STEGANOGRAPHY] No Layer 2 URLs passed testing")
                        UrlManager.setLayerInfo(0)
                        onInitializationCompleted()
                        return@withContext
                    }

                    Napier.i("[STEGANOGRAPHY] Using tested Layer 2 URLs")

                    if (layer2Config.keycloakProxy != null) {
                        Napier.i("[STEGANOGRAPHY] Keycloak URL: ${layer2Config.keycloakProxy}")
                        UrlManager.setUrlsProgrammatically(null, layer2Config.keycloakProxy)
                        UrlManager.setKeycloakLayer2Active(true)
                        appInitializer.activateKeycloakLayer2()
                    }

                    if (layer2Config.backendProxy != null) {
                        Napier.i("[STEGANOGRAPHY] Backend URL: ${layer2Config.backendProxy}")
                        UrlManager.setUrlsProgrammatically(layer2Config.backendProxy, null)
                        UrlManager.setBackendLayer2Active(true)
                        appInitializer.activateBackendLayer2()
                    }

                    // Labels are read back from UrlManager's flags. For example, if only the
                    // Keycloak URL passed and the backend flag is still off, the message is
                    // "Keycloak: Layer 2, Backend: Layer 1".
                    val layerMessage = buildString {
                        append("Keycloak: Layer ${if (UrlManager.isKeycloakLayer2Active()) 2 else 1}")
                        append(", Backend: Layer ${if (UrlManager.isBackendLayer2Active()) 2 else 1}")
                    }

                    val displayLayer = if (UrlManager.isLayer2Active()) 2 else 1
                    UrlManager.setLayerInfo(displayLayer, layerMessage)
                    APIReadinessManager.markApiReady()
                    onInitializationCompleted()
                    authService.startTokenRefresherAfterUrlInit()

                }
            } catch (e: Exception) {
                // The error path mirrors the no-URL case: layer 0, completion signalled, no
                // readiness and no token refresher.
                withContext(Dispatchers.Main) {
                    Napier.i("[STEGANOGRAPHY] Layer 2 testing error: ${e.message}")
                    UrlManager.setLayerInfo(0)
                    onInitializationCompleted()
                    e.printStackTrace()
                }
            }
        }
    }
}
