package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier

/**
 * Holds the backend and Keycloak base URLs the app talks to, and which layer each came from.
 *
 * URLs arrive either programmatically (layer 1 DNS or layer 2 results, via AppInitializer and
 * ProxyManager) or manually (custom URLs set in developer mode). While custom URLs are active,
 * programmatic updates leave them in place.
 */
object UrlManager {
    private const val TAG = "UrlManager"

    // Current base URLs, without a trailing slash; empty until something sets them
    private var backendUrl: String = ""
    private var keycloakUrl: String = ""

    private var customUrlsActive = false

    // Layer bookkeeping: 0 = none/failed, 1 = layer 1, 2 = layer 2, 999 = developer mode URLs
    private var currentLayer = 0
    private var layerMessage = ""
    private var keycloakLayer2 = false
    private var backendLayer2 = false

    // Callbacks registered by the developer screen
    private var developerModeChecker: () -> Boolean = { false }
    private var customUrlsCallback: (Boolean) -> Unit = { }
    private var layerUpdateCallback: (Int, String) -> Unit = { _, _ -> }
    private var individualLayer2Callback: (Boolean, Boolean) -> Unit = { _, _ -> }

    // Layer 1 domain lists; the product's lists are not part of this code
    private val backendDomains: List<String> = emptyList()
    private val keycloakDomains: List<String> = emptyList()

    fun getBackendUrl(): String = backendUrl

    fun getKeyCloakUrl(): String = keycloakUrl

    val keyCloakUrl: String
        @JvmName("keyCloakUrlValue") get() = keycloakUrl

    /**
     * URLs found by layer resolution. A null leaves that service unchanged; active custom URLs
     * are kept.
     */
    fun setUrlsProgrammatically(backend: String?, keycloak: String?) {
        if (customUrlsActive) {
            Napier.i("Custom URLs active, keeping them (ignored backend=$backend, keycloak=$keycloak)", tag = TAG)
            return
        }
        backend?.let { backendUrl = it.trimEnd('/') }
        keycloak?.let { keycloakUrl = it.trimEnd('/') }
    }

    /**
     * URLs chosen by hand (developer mode). A null leaves that service unchanged.
     */
    fun setUrlsManually(backend: String?, keycloak: String?) {
        backend?.let { backendUrl = it.trimEnd('/') }
        keycloak?.let { keycloakUrl = it.trimEnd('/') }
    }

    fun activateCustomUrls() {
        customUrlsActive = true
    }

    fun deactivateCustomUrls() {
        customUrlsActive = false
    }

    fun isCustomUrlsActive(): Boolean = customUrlsActive

    fun setLayerInfo(layer: Int, message: String = "") {
        currentLayer = layer
        layerMessage = message
        layerUpdateCallback(layer, message)
    }

    fun getCurrentLayer(): Int = currentLayer

    fun setKeycloakLayer2Active(active: Boolean) {
        keycloakLayer2 = active
        individualLayer2Callback(keycloakLayer2, backendLayer2)
    }

    fun setBackendLayer2Active(active: Boolean) {
        backendLayer2 = active
        individualLayer2Callback(keycloakLayer2, backendLayer2)
    }

    fun setBothServicesLayer2Active(active: Boolean) {
        keycloakLayer2 = active
        backendLayer2 = active
        individualLayer2Callback(keycloakLayer2, backendLayer2)
    }

    fun isKeycloakLayer2Active(): Boolean = keycloakLayer2

    fun isBackendLayer2Active(): Boolean = backendLayer2

    val isKeycloakLayer2Active: Boolean
        @JvmName("keycloakLayer2ActiveValue") get() = keycloakLayer2

    val isBackendLayer2Active: Boolean
        @JvmName("backendLayer2ActiveValue") get() = backendLayer2

    fun isLayer2Active(): Boolean = keycloakLayer2 || backendLayer2

    fun isMixedLayerConfiguration(): Boolean = keycloakLayer2 != backendLayer2

    /**
     * Both services back on layer 1; the URLs themselves are not touched.
     */
    fun resetToLayer1() {
        keycloakLayer2 = false
        backendLayer2 = false
        individualLayer2Callback(false, false)
    }

    /**
     * Clears layers and URLs. Custom URLs survive while developer mode is on; otherwise they are
     * dropped and the developer screen is told to clear its stored copy.
     */
    fun resetAll() {
        val keepCustom = customUrlsActive && developerModeChecker()
        resetToLayer1()
        currentLayer = 0
        layerMessage = ""
        if (!keepCustom) {
            if (customUrlsActive) {
                customUrlsActive = false
                customUrlsCallback(true)
            }
            backendUrl = ""
            keycloakUrl = ""
        }
    }

    fun getLayerStatusSummary(): String {
        val keycloak = if (keycloakLayer2) "Layer 2" else "Layer 1"
        val backend = if (backendLayer2) "Layer 2" else "Layer 1"
        val custom = if (customUrlsActive) " (custom URLs)" else ""
        return "Keycloak: $keycloak, Backend: $backend$custom"
    }

    fun getAllBackendDomains(): List<String> = backendDomains

    fun getAllKeycloakDomains(): List<String> = keycloakDomains

    fun setDeveloperModeChecker(checker: () -> Boolean) {
        developerModeChecker = checker
    }

    fun setCustomUrlsCallback(callback: (Boolean) -> Unit) {
        customUrlsCallback = callback
    }

    fun setLayerUpdateCallback(callback: (Int, String) -> Unit) {
        layerUpdateCallback = callback
    }

    fun setIndividualLayer2Callback(callback: (Boolean, Boolean) -> Unit) {
        individualLayer2Callback = callback
    }

    fun logCurrentState() {
        Napier.i(
            "Backend: $backendUrl, Keycloak: $keycloakUrl, layer: $currentLayer ($layerMessage), " +
                getLayerStatusSummary(),
            tag = TAG
        )
    }
}
