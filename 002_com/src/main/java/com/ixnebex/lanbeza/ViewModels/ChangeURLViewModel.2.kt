package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Core.UrlManager
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ChangeURLViewModel(

    private val preferencesStorage: com.ixnebex.lanbeza.PreferencesStorage,
    private val _state: MutableStateFlow<ChangeURLState>,
    private val appInitializer: com.ixnebex.lanbeza.Core.AppInitializer

) : BaseApiViewModel() {

    /**
     * 切换开发者模式
     */
    fun toggleDevelopmentMode() {
        // Runs in viewModelScope, so the whole switch is cancelled if the view model is cleared.
        viewModelScope.launch {
            try {
                // The check applies only when leaving development mode; entering it never needs
                // connectivity.
                val currentDevMode = AppInitializer.DEVELOPMENT_MODE == 1

                // 如果是从启用状态切换到禁用状态，需要先检查联通性
                if (currentDevMode) {
                    // 当前是开发者模式，切换到导入模式，需要检查联通性
                    val isConnectivityOk = checkConnectivityBeforeOperation()
                    // This returns before the toggling flag is set, so a failed check leaves the
                    // UI state unchanged and the mode is not switched.
                    if (!isConnectivityOk) {
                        // 联通性检查失败，不能退出开发者模式
                        return@launch
                    }
                }

                // 显示切换中状态
                _state.value = _state.value.copy(
                    isTogglingDevMode = true,
                    developerModeMessage = getLocalizedText("正在切换开发者模式...", "Switching development mode...")
                )

                // 切换开发者模式配置
                appInitializer.toggleDevelopmentMode()

                // Re-read after the toggle so the branch follows the mode now in effect, not the
                // value captured before the switch.
                val newDeveloperModeEnabled = AppInitializer.DEVELOPMENT_MODE == 1
                Napier.i("[DevMode] Toggled to: ${if (newDeveloperModeEnabled) "ENABLED" else "DISABLED"}")

                if (newDeveloperModeEnabled) {
                    // 切换到开发者模式：恢复保存的URL
                    enableDeveloperMode()

                    // 检查是否存在保存的自定义URL并恢复
                    val savedCustomUrls = preferencesStorage.getCustomUrls()
                    val hadCustomUrls = preferencesStorage.isCustomUrlsActive()

                    // Saved URLs are restored only if both stored values exist and they were
                    // marked active; otherwise the default development URLs are used.
                    if (savedCustomUrls != null && hadCustomUrls) {
                        val (savedBackendUrl, savedAuthUrl) = savedCustomUrls

                        // 恢复保存的自定义URL
                        _state.value = _state.value.copy(
                            isUrlsSet = true,
                            backendUrl = savedBackendUrl,
                            authUrl = savedAuthUrl
                        )

                        // 在UrlManager中重新激活自定义URL
                        UrlManager.setUrlsManually(savedBackendUrl, savedAuthUrl)
                        UrlManager.activateCustomUrls() // 确保激活状态
                        UrlManager.setLayerInfo(999, "Development Mode - Custom URLs")

                        // These run after UrlManager is updated so the state reflects the URLs
                        // just applied.
                        updateCurrentUrls()
                        updateLayerStatus()

                        _state.value = _state.value.copy(
                            isDeveloperModeEnabled = true,
                            isTogglingDevMode = false,
                            developerModeMessage = getLocalizedText("开发者模式已启用，已恢复保存的自定义URL", "Development mode enabled, restored saved custom URLs")
                        )

                        Napier.i("[DevMode] Restored custom URLs: Backend: $savedBackendUrl, Keycloak: $savedAuthUrl")
                    } else {
                        // 没有保存的自定义URL，使用默认开发URL
                        val defaultAuthUrl = "https://kctest.example"
                        val defaultBackendUrl = "https://central.example"

                        UrlManager.setUrlsProgrammatically(defaultBackendUrl, defaultAuthUrl)
                        // Both development branches record layer 999, so the layer status looks
                        // the same whichever URL source is used.
                        UrlManager.setLayerInfo(999, "Development Mode - Default URLs")

                        updateCurrentUrls()
                        updateLayerStatus()

                        _state.value = _state.value.copy(
                            isDeveloperModeEnabled = true,
                            isTogglingDevMode = false,
                            developerModeMessage = getLocalizedText("开发者模式已启用，已切换到默认开发URL", "Development mode enabled, switched to default development URLs")
                        )

                        Napier.i("[DevMode] Set default development URLs:")
                        Napier.i("[DevMode] Keycloak: $defaultAuthUrl")
                        Napier.i("[DevMode] Backend: $defaultBackendUrl")
                    }

                } else {
                    // 切换到导入模式时，还原成默认的空白状态并刷新代理配置
                    disableDeveloperMode()

                    // 清除所有自定义URL配置
                    clearCustomUrls()

                    // 重置UrlManager状态
                    UrlManager.resetAll()

                    // 重置UI状态为空白，等待刷新结果
                    _state.value = _state.value.copy(
                        isDeveloperModeEnabled = false,
                        isUrlsSet = false,
                        backendUrl = "",
                        authUrl = "",
                        developerModeMessage = getLocalizedText("开发者模式已禁用，正在刷新代理配置...", "Development mode disabled, refreshing proxy configuration...")
                    )

                    Napier.i("[DevMode] Switching to production mode, refreshing proxy...")

                    // 自动触发刷新操作获取新的代理配置
                    refreshProxyInternal()
                }

            } catch (e: Exception) {
                // Any exception from the check, the toggle or the URL setup lands here and clears
                // the toggling flag so the UI is not left in the switching state.
                _state.value = _state.value.copy(
                    isTogglingDevMode = false,
                    developerModeMessage = getLocalizedText("切换开发者模式时出错: ${e.message}", "Error toggling development mode: ${e.message}")
                )
                Napier.e("[DevMode] Error toggling development mode: ${e.message}")
            }
        }
    }
}
