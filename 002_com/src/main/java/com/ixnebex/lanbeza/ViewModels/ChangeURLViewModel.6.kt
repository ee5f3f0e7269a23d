package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Core.InitializationResult
import com.ixnebex.lanbeza.Core.UrlManager
import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ChangeURLViewModel(
    private val preferencesStorage: PreferencesStorage,
    private val appInitializer: AppInitializer
) : BaseApiViewModel() {

    private val _state = MutableStateFlow(ChangeURLState())

    
    // ========== Mode Switching Operations ==========
    
    
    /**
     * Switch Backend back to Layer 1 only (keep Keycloak unchanged)
     */
    fun switchBackendToLayer1() {
        viewModelScope.launch {
            try {
                // Check connectivity before proceeding
                if (!checkConnectivityBeforeOperation()) {
                    return@launch
                }

                val config = appInitializer.attemptLayer1Initialization()
                val backend = config.backendProxy
                
                // When Layer 1 gives no backend proxy, UrlManager and the layer state stay
                // unchanged and only the failure message is set.
                if (backend != null) {
                    UrlManager.setUrlsProgrammatically(backend, null)
                    UrlManager.setBackendLayer2Active(false)
                    // The view state is refreshed only after UrlManager holds the new URL and the
                    // Layer 2 flag, so it shows the switched values.
                    updateCurrentUrls()
                    updateLayerStatus()

                    // Deactivate Backend Layer 2 (revert to Layer 1)
                    appInitializer.deactivateBackendLayer2()

                    // Set after deactivation, so an exception there shows the error message from
                    // the catch block instead.
                    _state.value = _state.value.copy(message = getLocalizedText("Backend已切换回第一层", "Backend switched back to Layer 1"))
                    
                    Napier.i("[LAYER1] Backend switched back to Layer 1: $backend")
                    UrlManager.logCurrentState()
                } else {
                    _state.value = _state.value.copy(message = getLocalizedText("无法解析Backend第一层URL", "Failed to resolve Backend Layer 1 URL"))
                }
                
            } catch (e: Exception) {
                _state.value = _state.value.copy(message = getLocalizedText("将Backend切换到第一层时出错: ${e.message}", "Error switching Backend to Layer 1: ${e.message}"))
            }
        }
    }
    
    /**
     * Switch both Keycloak and Backend back to automatic mode
     */
    fun switchBothToAutomatic() {
        viewModelScope.launch {
            try {
                // Check connectivity before proceeding
                if (!checkConnectivityBeforeOperation()) {
                    return@launch
                }

                // First deactivate all Layer 2 states to get clean Layer 1
                appInitializer.deactivateKeycloakLayer2()
                // Both Layer 2 states are deactivated before the reset and initializeApp() so that
                // initialization starts from Layer 1 for Keycloak and Backend alike.
                appInitializer.deactivateBackendLayer2()

                // Clear current UrlManager state
                UrlManager.resetAll()
                setCustomUrlsActive(false)

                // Now initialize from scratch (Layer 1)
                when (val result = appInitializer.initializeApp()) {
                    is InitializationResult.Success -> {
                        updateCurrentUrls()
                        updateLayerStatus()
                        // Layer 2 detection runs only after a successful initialization, once the
                        // fresh Layer 1 URLs are in place.
                        detectLayer2Status()
                    }
                    InitializationResult.NoInternetConnection -> {
                        _state.value = _state.value.copy(
                            message = getLocalizedText("无网络连接，无法切换到自动模式", "No internet connection, cannot switch to automatic mode"),
                            hasInternetConnection = false
                        )
                        // Returning here skips the "Switched to automatic mode" message below, so
                        // only the failure message is shown.
                        return@launch
                    }
                    InitializationResult.ProxyResolutionFailed -> {
                        _state.value = _state.value.copy(message = getLocalizedText("代理解析失败，自动模式切换失败", "Proxy resolution failed, automatic mode switch failed"))
                        // Returns for the same reason as the no-connection branch: the success
                        // message must not overwrite this one.
                        return@launch
                    }
                }
                
                _state.value = _state.value.copy(message = getLocalizedText("已切换到自动模式", "Switched to automatic mode"))
                
                Napier.i("[AUTO] Both services switched to automatic mode")
                UrlManager.logCurrentState()
                
            } catch (e: Exception) {
                _state.value = _state.value.copy(message = getLocalizedText("切换到自动模式时出错: ${e.message}", "Error switching to automatic mode: ${e.message}"))
            }
        }
    }

    // ========== Clear Operations ==========
    
    /**
     * Clear domain preferences and custom URLs
     */
    fun clearPreferences() {
        viewModelScope.launch {
            try {
                // Clear stored domain preferences
                preferencesStorage.clearSpecificPreferences()
                UrlManager.resetAll()
                
                // If developer mode is on, also clear custom URLs
                if (_state.value.isDeveloperModeEnabled) {
                    // Custom URLs are cleared only when developer mode is on; otherwise the stored
                    // custom URLs stay.
                    preferencesStorage.clearCustomUrls()
                    
                    // Reset local state for developer mode
                    _state.value = _state.value.copy(
                        isLoading = false,
                        isTesting = false,
                        keycloakBaseUrl = "",
                        backendBaseUrl = ""
                    )
                }
                
                // Runs on both paths because resetAll() has already changed the UrlManager state.
                updateLayerStatus() // Refresh layer status
                _state.value = _state.value.copy(message = getLocalizedText("已清除偏好设置和自定义URL", "Cleared preferences and custom URLs"))
                Napier.i("[DEVELOPER] Cleared domain preferences and custom URLs")
                UrlManager.logCurrentState()
            } catch (e: Exception) {
                _state.value = _state.value.copy(message = getLocalizedText("清除偏好设置时出错: ${e.message}", "Error clearing preferences: ${e.message}"))
            }
        }
    }
}
