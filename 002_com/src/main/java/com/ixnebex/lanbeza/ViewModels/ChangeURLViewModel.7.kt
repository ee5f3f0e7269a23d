package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.UrlManager
import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.format.char
import kotlinx.datetime.toLocalDateTime

class ChangeURLViewModel : BaseApiViewModel() {

    private val preferencesStorage = PreferencesStorage()

    private val _state = MutableStateFlow(ChangeURLState())

    /**
     * Show saved preferences information
     */
    fun showSavedPreferences() {
        viewModelScope.launch {
            // The flag is cleared in both the success and the catch branch, so a failed load does
            // not leave the screen in a loading state.
            _state.value = _state.value.copy(isLoading = true)

            try {
                // Load regular preferences
                val prefKeycloak = preferencesStorage.getPreferredDomain("preferred_keycloak")
                val prefBackend = preferencesStorage.getPreferredDomain("preferred_backend")

                // Get current layer states
                val keycloakLayer2Active = preferencesStorage.isKeycloakLayer2Active()
                val backendLayer2Active = preferencesStorage.isBackendLayer2Active()
                val isDevelopmentMode = preferencesStorage.isDevelopmentModeEnabled()

                // Get custom URLs from development mode
                val customUrls = preferencesStorage.getCustomUrls()
                val hasCustomUrlsInUse = preferencesStorage.isCustomUrlsActive()

                // Build comprehensive preferences info
                val prefInfo = buildString {
                    // Regular Domain Preferences
                    appendLine(getLocalizedText("已保存的偏好设置:", "Saved Preferences:"))
                    appendLine()
                    appendLine(getLocalizedText("域名偏好设置:", "Domain Preferences:"))
                    // Only a null preference falls back to the localized "Not set" text.
                    appendLine("• preferred_keycloak: ${prefKeycloak ?: getLocalizedText("未设置", "Not set")}")
                    appendLine("• preferred_backend: ${prefBackend ?: getLocalizedText("未设置", "Not set")}")
                    appendLine()

                    // Layer Settings
                    appendLine(getLocalizedText("第二层设置:", "Layer 2 Settings:"))
                    appendLine("• keycloak_layer2_active: $keycloakLayer2Active")
                    appendLine("• backend_layer2_active: $backendLayer2Active")
                    appendLine()

                    // Development Mode Settings
                    appendLine(getLocalizedText("系统设置:", "System Settings:"))
                    appendLine("• development_mode_enabled: $isDevelopmentMode")
                    appendLine()

                    // Connectivity Status
                    appendLine(getLocalizedText("连接状态:", "Connectivity Status:"))
                    appendLine("• internet_connected: ${_state.value.isConnected}")
                    // This reads the timestamp already held in state rather than running a new
                    // check, so it may be stale. A value of 0 renders as the epoch in the device
                    // zone, for example "1970-01-01 08:00:00" at UTC+8.
                    appendLine("• last_connectivity_check: ${
                        Instant.fromEpochMilliseconds(_state.value.lastConnectivityCheck)
                            .toLocalDateTime(TimeZone.currentSystemDefault())
                            .format(LocalDateTime.Format {
                                year(); char('-'); monthNumber(); char('-'); dayOfMonth()
                                char(' ')
                                hour(); char(':'); minute(); char(':'); second()
                            })
                    }")
                    appendLine()

                    // Layer Status Information
                    appendLine(getLocalizedText("当前层状态:", "Current Layer Status:"))
                    appendLine("• layer_status: ${UrlManager.getLayerStatusSummary()}")
                    appendLine("• is_mixed_config: ${UrlManager.isMixedLayerConfiguration()}")
                    appendLine("• overall_layer2_active: ${UrlManager.isLayer2Active()}")
                    // These are UrlManager's live values, while the lines under "Layer 2 Settings"
                    // are the stored preferences, so the two blocks can disagree.
                    appendLine("• keycloak_layer2_active: ${UrlManager.isKeycloakLayer2Active()}")
                    appendLine("• backend_layer2_active: ${UrlManager.isBackendLayer2Active()}")
                    appendLine()

                    // Development Mode Information (if enabled)
                    if (isDevelopmentMode) {
                        appendLine(getLocalizedText("开发模式自定义URL:", "Development Mode Custom URLs:"))
                        appendLine("• custom_urls_active: $hasCustomUrlsInUse")
                        // The pair is destructured as backend first, keycloak second, so swapping
                        // the component order would swap the two labels.
                        customUrls?.let { (backend, keycloak) ->
                            appendLine("• custom_backend_url: $backend")
                            appendLine("• custom_keycloak_url: $keycloak")
                        } ?: run {
                            appendLine("• custom_backend_url: ${getLocalizedText("未设置", "Not set")}")
                            appendLine("• custom_keycloak_url: ${getLocalizedText("未设置", "Not set")}")
                        }
                        appendLine()

                        // Current URL State in Development Mode
                        appendLine(getLocalizedText("当前URL状态:", "Current URL State:"))
                        appendLine("• current_backend_url: ${_state.value.currentBackendUrl}")
                        appendLine("• current_keycloak_url: ${_state.value.currentKeycloakUrl}")
                        appendLine("• using_custom_urls: ${_state.value.isUsingCustomUrls}")
                        appendLine("• current_layer: ${UrlManager.getCurrentLayer()}")
                    }
                }

                // copy() keeps the other state fields, and statusMessage carries the whole
                // multi-line report built above.
                _state.value = _state.value.copy(
                    isLoading = false,
                    statusMessage = prefInfo
                )

                // Comprehensive logging for debugging
                Napier.i("[PREFERENCES] Regular preferences:")
                Napier.i("[PREFERENCES] Keycloak: $prefKeycloak")
                Napier.i("[PREFERENCES] Backend: $prefBackend")
                Napier.i("[PREFERENCES] Keycloak Layer 2 Active: $keycloakLayer2Active")
                Napier.i("[PREFERENCES] Backend Layer 2 Active: $backendLayer2Active")
                Napier.i("[PREFERENCES] Developer Mode: $isDevelopmentMode")
                Napier.i("[PREFERENCES] Internet Connected: ${_state.value.isConnected}")
                // The summary is fetched again here, so the logged value can differ from the one
                // in the report if UrlManager changed in between.
                Napier.i("[PREFERENCES] Layer Status: ${UrlManager.getLayerStatusSummary()}")

                // Custom URL details are logged only in development mode, matching the report.
                if (isDevelopmentMode) {
                    Napier.i("[PREFERENCES] Custom URLs preferences:")
                    Napier.i("[PREFERENCES] Custom URLs Active: $hasCustomUrlsInUse")
                    customUrls?.let { (backend, keycloak) ->
                        Napier.i("[PREFERENCES] Custom Backend: $backend")
                        Napier.i("[PREFERENCES] Custom Keycloak: $keycloak")
                    } ?: Napier.i("[PREFERENCES] No custom URLs saved")
                }

                // Log current effective URLs
                UrlManager.logCurrentState()

            } catch (e: Exception) {
                // If the exception has no message, the text shows "null" after the colon.
                _state.value = _state.value.copy(
                    isLoading = false,
                    statusMessage = getLocalizedText("加载偏好设置时出错: ${e.message}", "Error loading preferences: ${e.message}")
                )
            }
        }
    }

}
