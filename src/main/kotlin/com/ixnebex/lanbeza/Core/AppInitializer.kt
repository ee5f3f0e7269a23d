package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.APIReadinessManager
import com.ixnebex.lanbeza.Network.LayerSource
import com.ixnebex.lanbeza.Network.ProxyConfig
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.auth.AuthenticationService
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Layer each service currently uses (1 or 2) and whether a layer 2 URL was found for it.
 */
data class LayerStatus(
    val keycloakLayer: Int,
    val backendLayer: Int,
    val mixedMode: Boolean,
    val hasLayer2Keycloak: Boolean,
    val hasLayer2Backend: Boolean
)

/**
 * State of the background URL check: whether it runs, the last time it ran, and the layer 2
 * URLs it found (null when none).
 */
data class MonitoringStatus(
    val isMonitoring: Boolean,
    val lastCheckTime: Long,
    val backendReachable: Boolean,
    val keycloakReachable: Boolean,
    val layer2Keycloak: String?,
    val layer2Backend: String?
)

/**
 * Finds the backend and Keycloak base URLs at start and hands them to UrlManager.
 *
 * Order: custom URLs saved in developer mode (custom_urls_active with custom_backend_url and
 * custom_keycloak_url); else layer 1 (DNS TXT records of the known domains, each result probed);
 * else layer 2 (URLs carried in images). When nothing is found, initialisation fails and the
 * app keeps running without service URLs.
 */
class AppInitializer(
    private val preferencesStorage: PreferencesStorage,
    private val authService: AuthenticationService? = null
) {
    companion object {
        private const val TAG = "AppInitializer"
        private const val BACKEND_TEST_PATH = "/api/header-test"
        private const val KEYCLOAK_TEST_PATH = "/realms/vpn_application/.well-known/openid-configuration"
        private const val PREFERRED_BACKEND = "preferred_backend"
        private const val PREFERRED_KEYCLOAK = "preferred_keycloak"
        private const val MONITORING_INTERVAL_MS = 60_000L

        // 1 while developer mode is on; loaded from preferences at start
        @Volatile
        var DEVELOPMENT_MODE: Int = 0
    }

    private val client = HttpClient {
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
                isLenient = true
            })
        }
    }
    private val dnsResolver = DnsResolverService(client)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var currentProxyConfig: ProxyConfig? = null
    private var keycloakLayer2Active = false
    private var backendLayer2Active = false

    private var monitoringJob: Job? = null
    private var monitoringStatus = MonitoringStatus(false, 0L, false, false, null, null)

    /**
     * Start-up entry: loads developer mode, finds the URLs and marks the app ready.
     * Returns false when no URL could be found or there is no network.
     */
    suspend fun initializeApplication(onStatus: (String) -> Unit = {}): Boolean {
        onStatus("Loading developer mode setting")
        DEVELOPMENT_MODE = if (preferencesStorage.isDevelopmentModeEnabled()) 1 else 0
        keycloakLayer2Active = preferencesStorage.isKeycloakLayer2Active()
        backendLayer2Active = preferencesStorage.isBackendLayer2Active()

        onStatus("Resolving service URLs")
        val ready = refreshProxyConfiguration()
        onStatus(if (ready) "Service URLs ready" else "Service URLs could not be resolved")
        return ready
    }

    /**
     * Resolves the URLs again and applies them. Returns true when at least one service URL is set.
     */
    suspend fun refreshProxyConfiguration(): Boolean {
        return when (val result = initializeApp()) {
            is InitializationResult.Success -> {
                applyConfig(result.config)
                true
            }

            InitializationResult.NoInternetConnection -> {
                Napier.w("No internet connection, URLs not resolved", tag = TAG)
                UrlManager.setLayerInfo(0)
                AppInitializationState.markUrlResolutionFailed()
                false
            }

            InitializationResult.ProxyResolutionFailed -> {
                val layer2 = testLayer2Individually()
                if (layer2.hasAnyProxy()) {
                    applyConfig(layer2)
                    true
                } else {
                    Napier.e("No service URL found (no custom URL, layer 1 and layer 2 gave nothing)", tag = TAG)
                    UrlManager.setLayerInfo(0)
                    AppInitializationState.markUrlResolutionFailed()
                    false
                }
            }
        }
    }

    /**
     * One resolution pass: custom URLs first, then a network check, then layer 1.
     */
    suspend fun initializeApp(): InitializationResult {
        customUrlConfig()?.let { return InitializationResult.Success(it) }

        if (!checkInternetConnectivity()) {
            return InitializationResult.NoInternetConnection
        }

        val config = attemptLayer1Initialization()
        return if (config.hasAnyProxy()) {
            InitializationResult.Success(config)
        } else {
            InitializationResult.ProxyResolutionFailed
        }
    }

    /**
     * Layer 1: DNS TXT records of the domain lists (the last working domain first), each result
     * probed before use.
     */
    suspend fun attemptLayer1Initialization(): ProxyConfig {
        val keycloakDomains = preferredFirst(PREFERRED_KEYCLOAK, UrlManager.getAllKeycloakDomains())
        val backendDomains = preferredFirst(PREFERRED_BACKEND, UrlManager.getAllBackendDomains())
        if (keycloakDomains.isEmpty() && backendDomains.isEmpty()) {
            Napier.w("No layer 1 domains known", tag = TAG)
            return ProxyConfig(keycloakProxy = null, backendProxy = null)
        }

        val keycloak = resolveKeycloakDomains(dnsResolver, keycloakDomains)
        val backend = resolveBackendDomains(dnsResolver, backendDomains)
        keycloak?.let { preferencesStorage.savePreferredDomain(PREFERRED_KEYCLOAK, it.first) }
        backend?.let { preferencesStorage.savePreferredDomain(PREFERRED_BACKEND, it.first) }

        return ProxyConfig(
            keycloakProxy = keycloak?.second,
            backendProxy = backend?.second,
            keycloakActualSource = if (keycloak != null) LayerSource.LAYER1_DNS else LayerSource.UNKNOWN,
            backendActualSource = if (backend != null) LayerSource.LAYER1_DNS else LayerSource.UNKNOWN
        )
    }

    /**
     * Layer 2: the URLs carried in images, each probed before use.
     */
    suspend fun testLayer2Individually(): ProxyConfig {
        val (keycloakMessage, backendMessage) = layer2Messages()
        val keycloak = testKeycloakUrl(dnsResolver, keycloakMessage)
        val backend = testBackendUrl(dnsResolver, backendMessage)
        monitoringStatus = monitoringStatus.copy(layer2Keycloak = keycloak, layer2Backend = backend)
        return ProxyConfig(
            keycloakProxy = keycloak,
            backendProxy = backend,
            keycloakIsLayer2 = keycloak != null,
            backendIsLayer2 = backend != null,
            keycloakActualSource = if (keycloak != null) LayerSource.LAYER2_STEGANOGRAPHY else LayerSource.UNKNOWN,
            backendActualSource = if (backend != null) LayerSource.LAYER2_STEGANOGRAPHY else LayerSource.UNKNOWN
        )
    }

    // The layer 2 URLs are hidden in images; this build reads none of them.
    private fun layer2Messages(): Pair<String?, String?> {
        Napier.w("Layer 2 URLs are not available", tag = TAG)
        return Pair(null, null)
    }

    suspend fun checkInternetConnectivity(): Boolean =
        HybridConnectivityManager.getInstance().checkConnectivityNow()

    suspend fun toggleDevelopmentMode() {
        DEVELOPMENT_MODE = if (DEVELOPMENT_MODE == 1) 0 else 1
        preferencesStorage.setDevelopmentModeEnabled(DEVELOPMENT_MODE == 1)
        Napier.i("Development mode: $DEVELOPMENT_MODE", tag = TAG)
    }

    suspend fun activateKeycloakLayer2() {
        keycloakLayer2Active = true
        preferencesStorage.setKeycloakLayer2Active(true)
    }

    suspend fun deactivateKeycloakLayer2() {
        keycloakLayer2Active = false
        preferencesStorage.setKeycloakLayer2Active(false)
    }

    suspend fun activateBackendLayer2() {
        backendLayer2Active = true
        preferencesStorage.setBackendLayer2Active(true)
    }

    suspend fun deactivateBackendLayer2() {
        backendLayer2Active = false
        preferencesStorage.setBackendLayer2Active(false)
    }

    fun getCurrentProxyConfig(): ProxyConfig? = currentProxyConfig

    fun getCurrentLayerStatus(): LayerStatus = LayerStatus(
        keycloakLayer = if (keycloakLayer2Active) 2 else 1,
        backendLayer = if (backendLayer2Active) 2 else 1,
        mixedMode = keycloakLayer2Active != backendLayer2Active,
        hasLayer2Keycloak = monitoringStatus.layer2Keycloak != null,
        hasLayer2Backend = monitoringStatus.layer2Backend != null
    )

    fun getUrlMonitoringStatus(): MonitoringStatus = monitoringStatus

    /**
     * Probes the current URLs every minute; when one stops answering, looks for a layer 2 URL.
     */
    fun startBackgroundUrlMonitoring() {
        if (monitoringJob?.isActive == true) return
        monitoringStatus = monitoringStatus.copy(isMonitoring = true)
        monitoringJob = scope.launch {
            while (isActive) {
                val backendOk = UrlManager.getBackendUrl().isNotEmpty() &&
                    dnsResolver.testBackendProxy(UrlManager.getBackendUrl(), BACKEND_TEST_PATH)
                val keycloakOk = UrlManager.getKeyCloakUrl().isNotEmpty() &&
                    dnsResolver.testKeycloakProxy(UrlManager.getKeyCloakUrl(), KEYCLOAK_TEST_PATH)
                monitoringStatus = monitoringStatus.copy(
                    lastCheckTime = System.currentTimeMillis(),
                    backendReachable = backendOk,
                    keycloakReachable = keycloakOk
                )
                if (!backendOk || !keycloakOk) {
                    testLayer2Individually()
                }
                delay(MONITORING_INTERVAL_MS)
            }
        }
    }

    fun stopBackgroundUrlMonitoring() {
        monitoringJob?.cancel()
        monitoringJob = null
        monitoringStatus = monitoringStatus.copy(isMonitoring = false)
    }

    fun cleanup() {
        stopBackgroundUrlMonitoring()
    }

    // Custom URLs saved in developer mode, when marked active and both set
    private suspend fun customUrlConfig(): ProxyConfig? {
        if (!preferencesStorage.isCustomUrlsActive()) return null
        val (backend, keycloak) = preferencesStorage.getCustomUrls() ?: return null
        if (backend.isBlank() || keycloak.isBlank()) return null
        Napier.i("Using custom URLs - Backend: $backend, Keycloak: $keycloak", tag = TAG)
        return ProxyConfig(
            keycloakProxy = keycloak,
            backendProxy = backend,
            keycloakActualSource = LayerSource.CUSTOM_URL,
            backendActualSource = LayerSource.CUSTOM_URL
        )
    }

    private suspend fun preferredFirst(key: String, domains: List<String>): List<String> {
        val preferred = preferencesStorage.getPreferredDomain(key)
        return if (preferred != null && preferred in domains) {
            listOf(preferred) + (domains - preferred)
        } else {
            domains
        }
    }

    // Hands a found configuration to UrlManager and marks the app ready
    private fun applyConfig(config: ProxyConfig) {
        if (config.keycloakActualSource == LayerSource.CUSTOM_URL) {
            UrlManager.setUrlsManually(config.backendProxy, config.keycloakProxy)
            UrlManager.activateCustomUrls()
            UrlManager.setLayerInfo(999, "Development Mode - Custom URLs")
        } else {
            UrlManager.setUrlsProgrammatically(config.backendProxy, config.keycloakProxy)
            UrlManager.setKeycloakLayer2Active(config.keycloakIsLayer2)
            UrlManager.setBackendLayer2Active(config.backendIsLayer2)
            UrlManager.setLayerInfo(if (UrlManager.isLayer2Active()) 2 else 1)
        }
        currentProxyConfig = config
        UrlManager.logCurrentState()

        AppInitializationState.markUrlsReady()
        AppInitializationState.markAppReady()
        APIReadinessManager.markApiReady()
        authService?.startTokenRefresherAfterUrlInit()
    }
}
