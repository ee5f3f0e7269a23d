package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Core.HybridConnectivityManager
import com.ixnebex.lanbeza.Core.UrlManager
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock

class ChangeURLViewModel(
    private val apiService: APIService,
    private val preferencesStorage: PreferencesStorage
) : BaseApiViewModel(apiService) {

    /**
     * Only this view model writes the state; the UI gets a read-only StateFlow.
     */
    private val _state = MutableStateFlow(ChangeURLState())
    val state: StateFlow<ChangeURLState> = _state.asStateFlow()

    // Current locale for language-specific messages
    private var currentLocale: String = "zh" // Default to Chinese

    // Compose state for the refreshing indicator
    var isRefreshing: MutableState<Boolean> = mutableStateOf(false)

    // App initializer backed by the preferences storage
    private val appInitializer = AppInitializer(preferencesStorage)

    // Connectivity manager, created synchronously during construction
    private val connectivityManager: HybridConnectivityManager = runBlocking { HybridConnectivityManager() }

    // Set locale for language-specific messages
    fun setCurrentLocale(locale: String) {
        currentLocale = locale
    }

    /**
     * The preferences load runs in a launched coroutine, and the UrlManager callbacks below are
     * registered without waiting for it to finish.
     */
    init {

        // Load developer mode and saved custom URLs from preferences
        viewModelScope.launch {
            val isDevMode = preferencesStorage.isDevelopmentModeEnabled()
            
            _state.value = _state.value.copy(isDeveloperModeEnabled = isDevMode)
            
            // If developer mode is enabled, also enable developer mode in UrlManager
            if (isDevMode) {
                enableDeveloperMode()

                // Load and apply saved custom URLs
                val customUrls = preferencesStorage.getCustomUrls()
                val isActive = preferencesStorage.isCustomUrlsActive()
                // Saved URLs are applied only when they exist and are also flagged active;
                // otherwise the state keeps its defaults.
                if (customUrls != null && isActive) {
                    val (backendUrl, keycloakUrl) = customUrls
                    Napier.i("[CustomUrls] Loading saved custom URLs - Backend: $backendUrl, Keycloak: $keycloakUrl")

                    _state.value = _state.value.copy(
                        customBackendUrl = backendUrl,
                        customKeycloakUrl = keycloakUrl,
                        isCustomUrlsActive = true
                    )

                    // Apply the saved URLs to the UrlManager
                    UrlManager.setUrlsManually(backendUrl, keycloakUrl)
                    UrlManager.activateCustomUrls() // Tell UrlManager these are now active custom URLs
                    // Layer 999 is the same marker that useDevUrls sets, shared by both
                    // developer-mode URL sources.
                    UrlManager.setLayerInfo(999, "Development Mode - Custom URLs")
                    
                    // Runs after UrlManager has the new URLs, so the state copies the values just
                    // applied.
                    updateCurrentUrls()
                    updateLayerStatus()
                    Napier.i("[CustomUrls] Applied saved custom URLs on startup")
                }
            }
        }



        // Reads the state on every call, so UrlManager follows the developer mode value once the
        // launched load above has written it.
        UrlManager.setDeveloperModeChecker { _state.value.isDeveloperModeEnabled }
        UrlManager.setCustomUrlsCallback {
            // Custom URLs are cleared only when UrlManager passes true; false leaves them in
            // place.
            if (it) clearCustomUrls()
        }

        // Set up callback for general layer updates
        UrlManager.setLayerUpdateCallback { layer, message ->
            _state.value = _state.value.copy(
                layerUpdateMessage = message,
                successMessage = message,
                redirectCountdown = 3
            )
        }

        // Set up callback for individual layer 2 activations
        UrlManager.setIndividualLayer2Callback { keycloakLayer2, backendLayer2 ->
            _state.value = _state.value.copy(
                isKeycloakLayer2Active = keycloakLayer2,
                isBackendLayer2Active = backendLayer2
            )
        }
    }

    // Picks the Chinese or English text for the current locale; unknown locales fall back to Chinese
    private fun getLocalizedText(chineseText: String, englishText: String): String {
        return when (currentLocale) {
            "zh" -> chineseText
            "en" -> englishText
            else -> chineseText
        }
    }
    
    private fun updateLayerStatus() {
        val layerStatusSummary = UrlManager.getLayerStatusSummary()
        val isMixedLayer = UrlManager.isMixedLayerConfiguration()

        _state.value = _state.value.copy(
            layerStatusSummary = layerStatusSummary,
            isMixedLayerConfig = isMixedLayer,
            isKeycloakLayer2Active = UrlManager.isKeycloakLayer2Active(),
            isBackendLayer2Active = UrlManager.isBackendLayer2Active()
        )
    }

    // Reads the current connectivity and reports an error message when offline
    private suspend fun checkConnectivityBeforeOperation(): Boolean {
        _state.value = _state.value.copy(
            isCheckingConnectivity = true
        )

        // Takes the connectivity flow's latest value instead of probing the network, so the result
        // is only as fresh as that flow.
        val currentStatus = connectivityManager.isConnected.value
        val connectionStatus = currentStatus

        // Stores the result with a timestamp in epoch milliseconds and clears the checking flag
        // set just above.
        _state.value = _state.value.copy(
            isConnected = connectionStatus,
            isCheckingConnectivity = false,
            lastConnectivityCheck = Clock.System.now().toEpochMilliseconds()
        )

        // Only the offline case sets a message; callers return early on false.
        if (!connectionStatus) {
            _state.value = _state.value.copy(
                urlChangeMessage = getLocalizedText(
                    chineseText = "无网络连接，请检查您的网络设置",
                    englishText = "No internet connection, please check your network settings"
                )
            )
        }

        return connectionStatus
    }

    /**
     * Switch to development URLs
     */
    fun useDevUrls() {
        viewModelScope.launch {
            try {
                // Connectivity is checked first, so an offline device gets the network message
                // even when developer mode is off.
                if (!checkConnectivityBeforeOperation()) {
                    return@launch
                }

                // Checks the AppInitializer.DEVELOPMENT_MODE constant, not the
                // isDeveloperModeEnabled value loaded into the state.
                if (AppInitializer.DEVELOPMENT_MODE != 1) {
                    _state.value = _state.value.copy(
                        urlChangeMessage = getLocalizedText(
                            chineseText = "请先启用开发者模式",
                            englishText = "Please enable development mode first"
                        )
                    )
                    return@launch
                }
                
                _state.value = _state.value.copy(isSwitchingUrls = true, urlChangeMessage = getLocalizedText(
                    chineseText = "正在切换到开发URL...",
                    englishText = "Switching to development URLs..."
                ))
                
                // Development server URLs
                val devKeycloakUrl = "https://keycloak-dev.example"
                val devBackendUrl = "https://backend-dev.example"
                
                // Use UrlManager for development mode URL switching
                UrlManager.setUrlsProgrammatically(devBackendUrl, devKeycloakUrl)
                // Same layer number as the saved custom URL path in init.
                UrlManager.setLayerInfo(999, "Development Mode - Local URLs")  // Special layer number for dev mode
                
                // Update state to reflect new URLs (current service URLs)
                updateCurrentUrls()
                updateLayerStatus()
                
                // Clear custom URLs since we're switching to dev URLs
                clearCustomUrls()
                
                // Reset to Layer-1
                UrlManager.resetToLayer1()
                
                // The success message is set only after the URLs are applied, custom URLs are
                // cleared and the layer is reset.
                _state.value = _state.value.copy(
                    isSwitchingUrls = false,
                    urlChangeMessage = getLocalizedText(
                        chineseText = "已切换到开发URL",
                        englishText = "Switched to development URLs"
                    )
                )
                
                Napier.i("[DevUrls] Switched to development URLs:")
                Napier.i("[DevUrls] Keycloak: $devKeycloakUrl")
                Napier.i("[DevUrls] Backend: $devBackendUrl")
                
            } catch (e: Exception) {
                // Any exception resets isSwitchingUrls, so the switching indicator cannot stay on
                // after a failure.
                _state.value = _state.value.copy(
                    isSwitchingUrls = false,
                    urlChangeMessage = getLocalizedText(
                        chineseText = "切换到开发URL时出错: ${e.message}",
                        englishText = "Error switching to development URLs: ${e.message}"
                    )
                )
                Napier.e("[DevUrls] Error switching to development URLs: ${e.message}")
            }
        }
    }

}
