package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState

import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Core.UrlManager
import com.ixnebex.lanbeza.PreferencesStorage

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ChangeURLViewModel : BaseApiViewModel() {

    private val _state: MutableStateFlow<ChangeURLState>

    private val appInitializer: AppInitializer
    private val preferencesStorage: PreferencesStorage

    var isRefreshing: MutableState<Boolean>
        private set

    /**
     * Errors are logged and not rethrown, so callers never see a failure here.
     */
    override suspend fun initializeWithApi() {
        Napier.i("initializeWithApi [ChangeURLViewModel] - CALLED")
        try {
            if (!checkConnectivityBeforeOperation()) return

            updateCurrentUrls()
            updateLayerStatus()
            detectLayer2Status()

            Napier.i("initializeWithApi [ChangeURLViewModel] - COMPLETED")
        } catch (e: Exception) {
            Napier.e("Error during API initialization: ${e.message}")
        }
    }

    private suspend fun detectLayer2Status() {
        try {
            // Development mode uses hardcoded URLs, so no Layer 2 detection is done
            if (AppInitializer.DEVELOPMENT_MODE == 1) {
                UrlManager.resetAll()
                _state.value = _state.value.copy(
                    layerStatus = getLocalizedText("开发模式已激活，使用硬编码开发URL", "Development mode active, using hardcoded development URLs")
                )
                updateLayerStatus()
                Napier.i("[LAYER2_DETECT] Development mode active, skipping Layer 2 detection")
                return
            }

            if (!_state.value.isConnected) {
                _state.value = _state.value.copy(
                    layerStatus = getLocalizedText("无网络连接，跳过第二层检测", "No internet connection, skipping Layer 2 detection")
                )
                return
            }

            val isKeycloakLayer2Preferred = preferencesStorage.isKeycloakLayer2Active()
            val isBackendLayer2Preferred = preferencesStorage.isBackendLayer2Active()

            // With neither service preferring Layer 2, the proxy test is skipped entirely and the
            // stored proxy fields are cleared.
            if (!isKeycloakLayer2Preferred && !isBackendLayer2Preferred) {
                UrlManager.resetToLayer1()
                _state.value = _state.value.copy(
                    keycloakLayer2Proxy = null,
                    backendLayer2Proxy = null,
                    isKeycloakLayer2Available = false,
                    isBackendLayer2Available = false,
                    layerStatus = getLocalizedText("两个服务都使用第一层", "Both services using Layer 1")
                )
                updateLayerStatus()
                Napier.i("[LAYER2_DETECT] No Layer 2 services active")
                return
            }

            val layer2Result = appInitializer.testLayer2Individually()

            val currentKeycloakUrl = UrlManager.getKeyCloakUrl()
            val currentBackendUrl = UrlManager.getBackendUrl()

            // Layer 2 counts as active only when it is preferred, its proxy passed the test, and
            // UrlManager already points at that proxy. A working proxy that has not been applied
            // is still reported as Layer 1.
            val isKeycloakLayer2Active = isKeycloakLayer2Preferred &&
                    layer2Result.keycloakProxy != null &&
                    currentKeycloakUrl == layer2Result.keycloakProxy

            val isBackendLayer2Active = isBackendLayer2Preferred &&
                    layer2Result.backendProxy != null &&
                    currentBackendUrl == layer2Result.backendProxy

            // Both flags are overwritten on every run, so a flag left true by an earlier run is
            // cleared once its proxy fails the test or is no longer current.
            UrlManager.setKeycloakLayer2Active(isKeycloakLayer2Active)
            UrlManager.setBackendLayer2Active(isBackendLayer2Active)

            _state.value = _state.value.copy(
                keycloakLayer2Proxy = layer2Result.keycloakProxy,
                backendLayer2Proxy = layer2Result.backendProxy,
                isKeycloakLayer2Available = layer2Result.keycloakProxy != null,
                isBackendLayer2Available = layer2Result.backendProxy != null,
                layerStatus = when {
                    // The combined case must come before the single-service cases, or it would
                    // match one of them.
                    isKeycloakLayer2Active && isBackendLayer2Active ->
                        getLocalizedText("两个服务都使用第二层", "Both services using Layer 2")
                    isKeycloakLayer2Active ->
                        getLocalizedText("Keycloak使用第二层，Backend使用第一层", "Keycloak using Layer 2, Backend using Layer 1")
                    isBackendLayer2Active ->
                        getLocalizedText("Backend使用第二层，Keycloak使用第一层", "Backend using Layer 2, Keycloak using Layer 1")
                    else ->
                        getLocalizedText("两个服务都使用第一层（第二层URL不可用）", "Both services using Layer 1 (Layer 2 URLs not working)")
                }
            )

            updateLayerStatus()

            Napier.i("[LAYER2_DETECT] Keycloak Layer 2 working: ${layer2Result.keycloakProxy != null}")
            Napier.i("[LAYER2_DETECT] Backend Layer 2 working: ${layer2Result.backendProxy != null}")
            Napier.i("[LAYER2_DETECT] Keycloak Layer 2 active: $isKeycloakLayer2Active")
            Napier.i("[LAYER2_DETECT] Backend Layer 2 active: $isBackendLayer2Active")

        } catch (e: Exception) {
            Napier.e("[LAYER2_DETECT] Error detecting Layer 2 status: ${e.message}")
            _state.value = _state.value.copy(
                layerStatus = getLocalizedText(
                    "检测第二层状态时出错: ${e.message}",
                    "Error detecting Layer 2 status: ${e.message}"
                )
            )
        }
    }

    fun refreshData() {
        // Set before launching so the indicator shows at once. The finally block clears it on
        // early returns as well as on completion.
        isRefreshing.value = true
        viewModelScope.launch {
            try {
                if (!checkConnectivityBeforeOperation()) return@launch

                // This keeps a refresh from overwriting custom URLs while developer mode is on.
                if (_state.value.isDeveloperModeEnabled && UrlManager.isCustomUrlsActive()) {
                    _state.value = _state.value.copy(
                        layerStatus = getLocalizedText("使用自定义URL，跳过刷新", "Using custom URLs, skipping refresh")
                    )
                    Napier.i("[REFRESH] Skipping refresh - custom URLs active")
                    return@launch
                }

                updateCurrentUrls()
                updateLayerStatus()
                detectLayer2Status()
            } finally {
                isRefreshing.value = false
            }
        }
    }

}
