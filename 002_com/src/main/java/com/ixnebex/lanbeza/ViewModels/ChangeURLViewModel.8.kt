package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.UrlManager
import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ChangeURLViewModel(
    private val preferencesStorage: PreferencesStorage
) : BaseApiViewModel() {

    private val _state = MutableStateFlow(ChangeURLState())

    /**
     * 启用开发者模式
     */
    fun enableDeveloperMode() {
        _state.value = _state.value.copy(
            isDeveloperMode = true,
            statusMessage = getLocalizedText("开发者模式已启用", "Developer mode enabled"),
        )
        
        updateLayerStatus()
        Napier.i(_state.value.statusMessage)
    }

    /**
     * 禁用开发者模式
     */
    fun disableDeveloperMode() {
        viewModelScope.launch {
            
            // 正在使用自定义URL时，将其持久化为激活状态
            if (_state.value.isUsingCustomUrls()) {
                // The custom URLs are saved as active even though they are switched off at runtime
                // below, so storage and the in-memory state disagree after this call.
                preferencesStorage.setCustomUrlsActive(true)
            }

            // The check above reads the state before it is reset here; reversing the order would
            // stop that flag from ever being saved.
            _state.value = _state.value.copy(
                isDeveloperMode = false,
                isCustomUrlsActive = false,
                statusMessage = getLocalizedText("开发者模式已禁用", "Developer mode disabled"),
            )
            
            // 停用自定义URL
            UrlManager.deactivateCustomUrls()
            
            updateLayerStatus()
            Napier.i(_state.value.statusMessage)
        }
    }

    /**
     * 设置自定义URL激活状态
     */
    fun setCustomUrlsActive(active: Boolean) {
        // The flag changes only in memory and UrlManager; nothing is written to storage.
        _state.value = _state.value.copy(
            isCustomUrlsActive = active,
            statusMessage = getLocalizedText("自定义URL已激活: $active", "Custom URLs active: $active"),
        )
        
        if (active) {
            UrlManager.activateCustomUrls()
        } else {
            UrlManager.deactivateCustomUrls()
        }
        
        updateLayerStatus()
        Napier.i(_state.value.statusMessage)
    }

    /**
     * 更新自定义后端URL
     */
    fun updateCustomBackendUrl(url: String) {
        // This edits only the input field; UrlManager is untouched until setCustomBackendUrl runs.
        _state.value = _state.value.copy(customBackendUrl = url)
    }

    /**
     * 更新自定义Keycloak URL
     */
    fun updateCustomKeycloakUrl(url: String) {
        _state.value = _state.value.copy(customKeycloakUrl = url)
    }

    /**
     * 更新当前URL显示
     */
    private fun updateCurrentUrls() {
        val keycloakUrl = UrlManager.getKeyCloakUrl()
        val backendUrl = UrlManager.getBackendUrl()
        
        _state.value = _state.value.copy(
            currentKeycloakUrl = keycloakUrl,
            currentBackendUrl = backendUrl
        )
        
        Napier.i("[UPDATE_URLS] Current Keycloak: $keycloakUrl")
        Napier.i("[UPDATE_URLS] Current Backend: $backendUrl")
    }

    /**
     * 设置后端URL
     * 空值处理：输入框中的Keycloak URL为空时，使用保存的自定义Keycloak URL
     */
    fun setBackendUrl(url: String) {
        viewModelScope.launch {
            val savedCustomUrls = preferencesStorage.getCustomUrls()
            // A blank Keycloak input falls back to the saved pair's second value, or "" when
            // nothing is saved. For example, input "" with a saved pair (b, k) gives k.
            val keycloakUrl = _state.value.customKeycloakUrl.ifBlank {
                savedCustomUrls?.second ?: ""
            }
            
            _state.value = _state.value.copy(
                isCustomUrlsActive = true,
                customBackendUrl = url,
                customKeycloakUrl = keycloakUrl
            )
            
            // 手动设置后端URL，保留当前输入框中的Keycloak URL
            UrlManager.setUrlsManually(url, null)
            UrlManager.activateCustomUrls()
            UrlManager.setLayerInfo(999, "Development Mode - Custom URLs")
            
            // 更新当前URL状态显示
            updateCurrentUrls()
            updateLayerStatus()

            // 保存URL到持久化存储
            if (url.isNotBlank() || keycloakUrl.isNotBlank()) {
                preferencesStorage.saveCustomUrls(url, keycloakUrl)
                preferencesStorage.setCustomUrlsActive(true)
                Napier.i("[CustomUrls] Saved Backend URL: $url, Keycloak URL: $keycloakUrl")
            }

            _state.value = _state.value.copy(
                statusMessage = getLocalizedText("Backend URL已更改为: $url", "Backend URL changed to: $url")
            )
        }
    }

    /**
     * 设置Keycloak URL
     * 空值处理：输入框中的Backend URL为空时，使用保存的自定义Backend URL
     */
    fun setKeycloakUrl(url: String) {
        viewModelScope.launch {
            val savedCustomUrls = preferencesStorage.getCustomUrls()
            // A blank backend input falls back to the saved pair's first value, or "" when nothing
            // is saved.
            val backendUrl = _state.value.customBackendUrl.ifBlank {
                savedCustomUrls?.first ?: ""
            }
            
            _state.value = _state.value.copy(
                isCustomUrlsActive = true,
                customKeycloakUrl = url,
                customBackendUrl = backendUrl
            )
            
            // 手动设置Keycloak URL，保留当前输入框中的Backend URL
            UrlManager.setUrlsManually(null, url)
            UrlManager.activateCustomUrls()
            UrlManager.setLayerInfo(999, "Development Mode - Custom URLs")
            
            // 更新当前URL状态显示
            updateCurrentUrls()
            updateLayerStatus()

            // 保存URL到持久化存储
            if (backendUrl.isNotBlank() || url.isNotBlank()) {
                preferencesStorage.saveCustomUrls(backendUrl, url)
                preferencesStorage.setCustomUrlsActive(true)
                Napier.i("[CustomUrls] Saved Backend URL: $backendUrl, Keycloak URL: $url")
            }

            _state.value = _state.value.copy(
                statusMessage = getLocalizedText("Keycloak URL已更改为: $url", "Keycloak URL changed to: $url")
            )
        }
    }

    /**
     * 设置自定义后端URL（从输入框）
     */
    fun setCustomBackendUrl() {
        val customUrl = _state.value.customBackendUrl

        // 检查URL是否有效
        if (customUrl.isNotBlank()) {
            setBackendUrl(customUrl)
        } else {
            _state.value = _state.value.copy(
                statusMessage = getLocalizedText("请输入有效的Backend URL", "Please enter a valid Backend URL")
            )
        }
    }

    /**
     * 设置自定义Keycloak URL（从输入框）
     */
    fun setCustomKeycloakUrl() {
        val customKeycloakUrl = _state.value.customKeycloakUrl
        if (customKeycloakUrl.isNotBlank()) {
            setKeycloakUrl(customKeycloakUrl)
        } else {
            _state.value = _state.value.copy(
                statusMessage = getLocalizedText("请输入有效的Keycloak URL", "Please enter a valid Keycloak URL")
            )
        }
    }

}
