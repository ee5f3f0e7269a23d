package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Core.InitializationResult
import com.ixnebex.lanbeza.Core.UrlManager
import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow

class ChangeURLViewModel : BaseApiViewModel(){
    private val preferencesStorage = PreferencesStorage()
    private val appInitializer = AppInitializer()
    private val _state = MutableStateFlow(ChangeURLState())

    // Refreshes the proxy configuration, falling back to Layer 2 for any service whose Layer 1 proxy is missing.
    private suspend fun refreshProxyInternal() {
        // With developer mode on and custom URLs active, the refresh stops here so the custom URLs
        // are not replaced by resolved proxies.
        if (_state.value.isDeveloperModeEnabled && UrlManager.isCustomUrlsActive()) {
            _state.value = _state.value.copy(
                proxyOperationStatus = getLocalizedText(
                    "使用自定义URL，跳过代理刷新",
                    "Using custom URLs, skipping proxy refresh"
                )
            )
            return
        }

        // This returns before isOperationInProgress is set, so a failed connectivity check never
        // leaves the flag raised.
        if (!checkConnectivityBeforeOperation()) return

        _state.value = _state.value.copy(
            proxyOperationStatus = getLocalizedText("正在刷新代理配置...", "Refreshing proxy configuration..."),
            isOperationInProgress = true
        )

        try {
            // The clear runs before initializeApp, so the proxies come from a fresh resolution
            // made after it.
            preferencesStorage.clearSpecificPreferences()

            when (val result = appInitializer.initializeApp()) {
                is InitializationResult.Success -> {
                    val proxyConfig = result.config
                    var keycloakRefreshed = false
                    var backendRefreshed = false
                    val messages = mutableListOf<String>()

                    // setUrlsProgrammatically takes the backend URL first and the Keycloak URL
                    // second. Each service is applied in its own call, with null in the other
                    // slot.
                    proxyConfig.keycloakProxy?.let { proxy ->
                        UrlManager.setUrlsProgrammatically(null, proxy)
                        keycloakRefreshed = true
                        messages.add(getLocalizedText("Keycloak代理已刷新: $proxy", "Keycloak proxy refreshed: $proxy"))
                        Napier.i("[PROXY_REFRESH] Keycloak proxy: $proxy")
                    }

                    proxyConfig.backendProxy?.let { proxy ->
                        UrlManager.setUrlsProgrammatically(proxy, null)
                        backendRefreshed = true
                        messages.add(getLocalizedText("Backend代理已刷新: $proxy", "Backend proxy refreshed: $proxy"))
                        Napier.i("[PROXY_REFRESH] Backend proxy: $proxy")
                    }

                    updateCurrentUrls()
                    updateLayerStatus()

                    // Layer 1 is reset only when both services refreshed. Any other outcome,
                    // including both failing, goes on to the Layer 2 test.
                    if (keycloakRefreshed && backendRefreshed) {
                        UrlManager.resetToLayer1()
                        UrlManager.setLayerInfo(1, "Both services using Layer 1")
                        updateLayerStatus()
                    } else {
                        Napier.i("[PROXY_REFRESH] Some proxies failed, testing Layer 2 fallback...")
                        val layer2Config = appInitializer.testLayer2Individually()

                        // A service that already got a Layer 1 proxy keeps it, even when Layer 2
                        // also offers one.
                        if (!keycloakRefreshed && layer2Config.keycloakProxy != null) {
                            UrlManager.setUrlsProgrammatically(null, layer2Config.keycloakProxy)
                            appInitializer.activateKeycloakLayer2()
                            UrlManager.setKeycloakLayer2Active(true)
                            messages.add(getLocalizedText("Keycloak回退到第二层: ${layer2Config.keycloakProxy}", "Keycloak fallback to Layer 2: ${layer2Config.keycloakProxy}"))
                            Napier.i("[PROXY_REFRESH] Keycloak Layer 2 fallback: ${layer2Config.keycloakProxy}")
                        }
                        if (!backendRefreshed && layer2Config.backendProxy != null) {
                            UrlManager.setUrlsProgrammatically(layer2Config.backendProxy, null)
                            appInitializer.activateBackendLayer2()
                            UrlManager.setBackendLayer2Active(true)
                            messages.add(getLocalizedText("Backend回退到第二层: ${layer2Config.backendProxy}", "Backend fallback to Layer 2: ${layer2Config.backendProxy}"))
                            Napier.i("[PROXY_REFRESH] Backend Layer 2 fallback: ${layer2Config.backendProxy}")
                        }

                        // Both Layer 2 proxies are stored even when a service stays on Layer 1, so
                        // availability reflects the test rather than what is in use.
                        _state.value = _state.value.copy(
                            keycloakLayer2Proxy = layer2Config.keycloakProxy,
                            backendLayer2Proxy = layer2Config.backendProxy,
                            keycloakLayer2Available = layer2Config.keycloakProxy != null,
                            backendLayer2Available = layer2Config.backendProxy != null
                        )

                        // If Layer 2 found nothing, the layer info stays as it was before this
                        // refresh.
                        if (layer2Config.keycloakProxy != null || layer2Config.backendProxy != null) {
                            val layerMsg = buildString {
                                if (keycloakRefreshed) append(getLocalizedText("Keycloak: 第一层", "Keycloak: Layer 1"))
                                else if (layer2Config.keycloakProxy != null) append(getLocalizedText("Keycloak: 第二层", "Keycloak: Layer 2"))
                                else append(getLocalizedText("Keycloak: 失败", "Keycloak: Failed"))
                                append(", ")
                                if (backendRefreshed) append(getLocalizedText("Backend: 第一层", "Backend: Layer 1"))
                                else if (layer2Config.backendProxy != null) append(getLocalizedText("Backend: 第二层", "Backend: Layer 2"))
                                else append(getLocalizedText("Backend: 失败", "Backend: Failed"))
                            }
                            UrlManager.setLayerInfo(2, layerMsg)
                        }

                        updateCurrentUrls()
                        updateLayerStatus()
                    }

                    // This runs on both paths, whether or not Layer 2 was tested.
                    detectLayer2Status()

                    // Only Layer 1 successes count here. For example, Keycloak on Layer 1 and
                    // Backend on Layer 2 give 1, so the "partially refreshed" text is shown and
                    // the fallback messages are not. The fallback text appears only when neither
                    // Layer 1 proxy worked but Layer 2 supplied one.
                    val successCount = (if (keycloakRefreshed) 1 else 0) + (if (backendRefreshed) 1 else 0)
                    val statusMessage = when {
                        keycloakRefreshed && backendRefreshed -> getLocalizedText("代理刷新成功", "Proxy refreshed successfully for both services")
                        successCount == 1 -> getLocalizedText("代理部分刷新成功 ($successCount/2 服务)", "Proxy partially refreshed ($successCount/2 services)")
                        messages.isNotEmpty() -> getLocalizedText("代理刷新完成，使用备用方案: ${messages.joinToString(", ")}", "Proxy refresh completed with fallback: ${messages.joinToString(", ")}")
                        else -> getLocalizedText("所有服务的代理刷新失败", "Proxy refresh failed for all services")
                    }

                    _state.value = _state.value.copy(
                        proxyOperationStatus = statusMessage,
                        isOperationInProgress = false
                    )

                    Napier.i("[PROXY_REFRESH] Completed: $statusMessage")
                    UrlManager.logCurrentState()
                }
                // Only this branch marks the network unavailable. A proxy resolution failure
                // leaves isNetworkAvailable unchanged.
                InitializationResult.NoInternetConnection -> {
                    _state.value = _state.value.copy(
                        proxyOperationStatus = getLocalizedText("无网络连接，代理刷新失败", "No internet connection, proxy refresh failed"),
                        isOperationInProgress = false,
                        isNetworkAvailable = false
                    )
                    Napier.i("[PROXY_REFRESH] No internet connection")
                }
                InitializationResult.ProxyResolutionFailed -> {
                    _state.value = _state.value.copy(
                        proxyOperationStatus = getLocalizedText("代理解析失败，请检查网络连接", "Proxy resolution failed, please check network connection"),
                        isOperationInProgress = false
                    )
                    Napier.i("[PROXY_REFRESH] Proxy resolution failed")
                }
            }
        } catch (e: Exception) {
            // Every exit from the try clears isOperationInProgress, so the operation never stays
            // marked as running after an error.
            _state.value = _state.value.copy(
                proxyOperationStatus = getLocalizedText("刷新代理时出错: ${e.message}", "Error refreshing proxy: ${e.message}"),
                isOperationInProgress = false
            )
            Napier.e("[PROXY_REFRESH] Error: ${e.message}")
        }
    }

}
