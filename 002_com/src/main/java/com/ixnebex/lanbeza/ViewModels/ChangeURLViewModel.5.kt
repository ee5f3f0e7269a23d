package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Core.UrlManager
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ChangeURLViewModel(
    private val appInitializer: AppInitializer,
    private val initialState: ChangeURLState,
    private val getKeycloakEnvironmentUrls: (Int) -> List<String?>,
    private val getBackendEnvironmentUrls: (Int) -> List<String?>,
    private val validateUrl: (String) -> Boolean,
    private val context: PlatformContext,
    private val inspectUrl: KeycloakFlowInspector
) : BaseApiViewModel() {

    private val _state: MutableStateFlow<ChangeURLState> = MutableStateFlow(initialState)
    val state: StateFlow<ChangeURLState> = _state.asStateFlow()

    // Helper function to get localized text based on current language
    private fun getLocalizedText(chineseText: String, englishText: String): String {
        // Any language other than CHINESE gets the English text.
        return if (AppConfig.currentLanguage == Language.CHINESE) chineseText else englishText
    }

    /**
     * Start background URL monitoring for automatic layer switching
     * Call this when screen becomes active
     */
    fun startBackgroundTasks() {
        // The job runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch {
            // Monitoring starts only when the status is not already INTERNET_AVAILABLE, so calling
            // this while that status is set does nothing at all.
            if (_state.value.connectivityStatus != InternetStatus.INTERNET_AVAILABLE) {
                _state.value = _state.value.copy(statusMessage = getLocalizedText("启动网络连接测试...", "Starting internet connectivity check..."))

                val isConnected = appInitializer.checkInternetConnectivity()
                if (isConnected) {
                    appInitializer.startBackgroundUrlMonitoring()
                    Napier.i(
                        "[MONITORING] Background URL monitoring started - model will auto-fallback to layers 2/3"
                    )
                    _state.value = _state.value.copy(statusMessage = getLocalizedText("后台URL监控已启动", "Background URL monitoring started"))
                } else {
                    _state.value = _state.value.copy(statusMessage = getLocalizedText("无法启动监控 - 无网络连接", "Cannot start monitoring - no internet connectivity"))
                }
            }
        }
    }

    /**
     * Stop background URL monitoring
     * Call this when screen becomes unavailable
     */
    fun stopBackgroundTasks() {
        // This stops monitoring directly on the calling thread, with no connectivity check; it
        // pairs with startBackgroundTasks.
        appInitializer.stopBackgroundUrlMonitoring()
        Napier.i("[MONITORING] Background URL monitoring stopped")
    }

    /**
     * Get status of background monitoring
     */
    fun getBackgroundMonitoringStatus(): MonitoringStatus {
        return appInitializer.getUrlMonitoringStatus()
    }

    fun getCurrentLayerStatus(): Map<String, Any?> {
        val layerStatus = appInitializer.getCurrentLayerStatus()
        // Callers read these exact string keys; the "hasLayer2...Model" keys do not match the
        // property names they come from.
        return mapOf(
            "keycloakLayer" to layerStatus.keycloakLayer,
            "backendLayer" to layerStatus.backendLayer,
            "mixedMode" to layerStatus.mixedMode,
            "hasLayer2KeycloakModel" to layerStatus.hasLayer2Keycloak,
            "hasLayer2BackendModel" to layerStatus.hasLayer2Backend
        )
    }

    /**
     * Check if fallback URLs are available (for UI indicators)
     */
    fun hasAvailableFallbacks(): Map<String, Boolean> {
        // A fallback counts as available when monitoring holds a non-null Layer 2 URL, whether or
        // not it has been tested as working.
        val status = appInitializer.getUrlMonitoringStatus()
        return mapOf(
            "layer2Keycloak" to (status.layer2Keycloak != null),
            "layer2Backend" to (status.layer2Backend != null)
        )
    }

    /**
     * Extract first working Layer 2 URLs for use as fallback in link switching
     */
    fun extractLayer2Message() {
        viewModelScope.launch {
            // Returning here leaves isLayer2Testing as it was, because the flag is set only after
            // the connectivity check passes.
            if (!checkConnectivityBeforeOperation()) return@launch

            // Set before the network call and reset to false in the success, empty and error
            // branches below.
            _state.value = _state.value.copy(isLayer2Testing = true, statusMessage = getLocalizedText("正在测试第二层URL...", "Testing Layer 2 URLs..."))

            try {
                val layer2Message = appInitializer.testLayer2Individually()

                // Check which URLs are working
                val workingUrls =
                    listOfNotNull(layer2Message.keycloakProxy, layer2Message.backendProxy)
                // Always 2, because only the Keycloak and Backend proxies are tested; with one
                // working the message reads "1/2".
                val totalUrls = 2

                // One working proxy counts as success. Each side gets its own working flag, so a
                // later switch on the failed side is still refused.
                if (workingUrls.isNotEmpty()) {
                    Napier.i(
                        "[LAYER2_EXTRACT] Tested ${workingUrls.size}/$totalUrls Layer 2 URLs successfully"
                    )
                    layer2Message.keycloakProxy?.let {
                        Napier.i(
                            "[LAYER2_EXTRACT] Keycloak Layer 2 URL working: $it"
                        )
                    }
                    layer2Message.backendProxy?.let {
                        Napier.i(
                            "[LAYER2_EXTRACT] Backend Layer 2 URL working: $it"
                        )
                    }

                    // A detail image is set only for a side whose proxy URL is non-null, and is
                    // null otherwise.
                    _state.value = _state.value.copy(
                        layer2KeycloakMessage = layer2Message.keycloakProxy,
                        layer2BackendMessage = layer2Message.backendProxy,
                        keycloakLayer2Working = layer2Message.keycloakProxy != null,
                        backendLayer2Working = layer2Message.backendProxy != null,
                        isLayer2Testing = false,
                        layer2Tested = true,
                        statusMessage = getLocalizedText("第二层URL测试成功 (${workingUrls.size}/$totalUrls 可用)", "Layer 2 URLs tested successfully (${workingUrls.size}/$totalUrls working)"),
                        // Fixed image URLs for the working Layer 2 links
                        layer2KeycloakDetail = if (layer2Message.keycloakProxy != null)
                            "https://images.example/golds.png" else null,
                        layer2BackendDetail = if (layer2Message.backendProxy != null)
                            "https://images.example/chill.png" else null
                    )
                } else {
                    Napier.i("[LAYER2_EXTRACT] No Layer 2 URLs are working")
                    // layer2Tested and both detail fields are not touched here, so they keep
                    // whatever values they had before.
                    _state.value = _state.value.copy(
                        layer2KeycloakMessage = null,
                        layer2BackendMessage = null,
                        keycloakLayer2Working = false,
                        backendLayer2Working = false,
                        isLayer2Testing = false,
                        statusMessage = getLocalizedText("没有可用的第二层URL", "No Layer 2 URLs are working or reachable")
                    )
                }
            } catch (e: Exception) {
                Napier.e("[LAYER2_EXTRACT] Error testing Layer 2 URLs: ${e.message}")
                // Any failure clears both URLs and flags, so every Layer 2 switch is refused until
                // a test succeeds again.
                _state.value = _state.value.copy(
                    layer2KeycloakMessage = null,
                    layer2BackendMessage = null,
                    keycloakLayer2Working = false,
                    backendLayer2Working = false,
                    isLayer2Testing = false,
                    statusMessage = getLocalizedText("测试第二层URL时出错: ${e.message}", "Error testing Layer 2 URLs: ${e.message}")
                )
            }
        }

    }

    /**
     * Switch Keycloak to Layer 2 URL
     */
    fun switchKeycloakToLayer2() {
        val keycloakLayer2 = _state.value.layer2KeycloakMessage
        val keycloakWorking = _state.value.keycloakLayer2Working

        // Both values come only from extractLayer2Message, so a switch needs a successful test
        // first. They are read before launch, so the job uses this snapshot even if the state
        // changes later.
        if (keycloakLayer2 != null && keycloakWorking) {
            viewModelScope.launch {
                switchKeycloakToLayer2Job(keycloakLayer2, this@ChangeURLViewModel)
            }
        } else {
            val errorMsg =
                if (keycloakLayer2 == null) getLocalizedText("没有可用的第二层Keycloak URL", "No Layer 2 Keycloak URL available")
                else if (!keycloakWorking) getLocalizedText("第二层Keycloak URL不可用", "Layer 2 Keycloak URL is not working")
                else getLocalizedText("第二层Keycloak URL不可用或无法工作", "Layer 2 Keycloak URL is not available or working")
            _state.value = _state.value.copy(statusMessage = "$errorMsg. ${getLocalizedText("请先测试第二层URL", "Test Layer 2 URLs first")}.")
        }
    }

    /**
     * Switch Backend to Layer 2 URL
     */
    fun switchBackendToLayer2() {
        val backendLayer2 = _state.value.layer2BackendMessage
        val backendWorking = _state.value.backendLayer2Working

        if (backendLayer2 != null && backendWorking) {
            viewModelScope.launch {
                switchBackendToLayer2Job(backendLayer2, this@ChangeURLViewModel)
            }
        } else {
            val errorMsg =
                if (backendLayer2 == null) getLocalizedText("没有可用的第二层Backend URL", "No Layer 2 Backend URL available")
                else if (!backendWorking) getLocalizedText("第二层Backend URL不可用", "Layer 2 Backend URL is not working")
                else getLocalizedText("第二层Backend URL不可用或无法工作", "Layer 2 Backend URL is not available or working")
            _state.value = _state.value.copy(statusMessage = "$errorMsg. ${getLocalizedText("请先测试第二层URL", "Test Layer 2 URLs first")}.")
        }
    }

    /**
     * Switch both Keycloak and Backend to Layer 2 URLs simultaneously
     */
    fun switchBothToLayer2() {
        val keycloakLayer2 = _state.value.layer2KeycloakMessage
        val backendLayer2 = _state.value.layer2BackendMessage
        val keycloakWorking = _state.value.keycloakLayer2Working
        val backendWorking = _state.value.backendLayer2Working

        // All four conditions must hold. If only one side works, nothing is switched, not even the
        // working side.
        if (keycloakLayer2 != null && backendLayer2 != null && keycloakWorking && backendWorking) {
            viewModelScope.launch {
                switchBothToLayer2Job(backendLayer2, keycloakLayer2, this@ChangeURLViewModel)
            }
        } else {
            // A side is listed if its URL is null or its flag is false. For example, a working
            // Keycloak with a null Backend gives "Backend".
            val missing = mutableListOf<String>()
            if (keycloakLayer2 == null || !keycloakWorking) missing.add("Keycloak")
            if (backendLayer2 == null || !backendWorking) missing.add("Backend")

            _state.value = _state.value.copy(
                statusMessage = getLocalizedText("缺少可用的第二层URL: ${missing.joinToString(", ")}。请先测试第二层URL", "Missing working Layer 2 URLs for: ${missing.joinToString(", ")}. Test Layer 2 URLs first.")
            )
        }
    }

    /**
     * Switch Keycloak back to Layer 1
     */
    fun switchKeycloakToLayer1() {
        viewModelScope.launch {
            try {
                // The check sits inside try, so an exception it throws is reported in
                // statusMessage like any other error.
                if (!checkConnectivityBeforeOperation()) return@launch

                val layer1Result = appInitializer.attemptLayer1Initialization()
                layer1Result.keycloakProxy?.let { keycloakUrl ->
                    // Update UrlManager with new Keycloak URL
                    UrlManager.setUrlsProgrammatically(null, keycloakUrl)
                    UrlManager.setKeycloakLayer2Active(false) // Switch from layer2 to layer1

                    // Update UI state
                    updateCurrentUrls()
                    // Both refreshes run after UrlManager has been given the Layer 1 URL and its
                    // Layer 2 flag is cleared.
                    updateLayerStatus()

                    // Update AppInitializer's internal tracking
                    appInitializer.deactivateKeycloakLayer2() // Mark as back to layer1

                    _state.value = _state.value.copy(statusMessage = getLocalizedText("Keycloak已切换回第一层", "Keycloak switched back to Layer 1"))

                    Napier.i("[LAYER1] Keycloak switched back to Layer 1: $keycloakUrl")
                    UrlManager.logCurrentState()
                } ?: run {
                    _state.value = _state.value.copy(statusMessage = getLocalizedText("无法解析Keycloak第一层URL", "Failed to resolve Keycloak Layer 1 URL"))
                }

            } catch (e: Exception) {
                _state.value = _state.value.copy(statusMessage = getLocalizedText("将Keycloak切换到第一层时出错: ${e.message}", "Error switching Keycloak to Layer 1: ${e.message}"))
            }
        }
    }

}
