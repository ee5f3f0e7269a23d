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
     * Save current URL configurations to preferences if developer mode is enabled
     */
    private suspend fun saveCurrentCustomUrls() {
        // Saving only happens in developer mode; otherwise preferences are left exactly as they
        // were.
        if (!_state.value.isDeveloperModeEnabled) return

        val existingUrls = preferencesStorage.getCustomUrls()
        
        // A blank field keeps the stored value, so editing one URL never wipes the other; with
        // nothing stored it becomes "".
        val backendToSave = if (_state.value.customBackendUrl.isNotBlank()) {
            _state.value.customBackendUrl
        } else {
            existingUrls?.first ?: ""
        }
        
        val keycloakToSave = if (_state.value.customKeycloakUrl.isNotBlank()) {
            _state.value.customKeycloakUrl
        } else {
            existingUrls?.second ?: ""
        }
        
        // When both resolve to blank, nothing is written, and the active flag is left unchanged
        // too.
        if (backendToSave.isNotBlank() || keycloakToSave.isNotBlank()) {
            preferencesStorage.saveCustomUrls(backendToSave, keycloakToSave)
            // The active flag is written after the URL pair, so it is only stored once URLs were
            // saved.
            preferencesStorage.setCustomUrlsActive(_state.value.isUsingCustomUrls)
            
            Napier.i("[CustomUrls] Saved custom URLs to preferences - Backend: $backendToSave, Keycloak: $keycloakToSave")
        }
    }

    fun applyCustomUrls() {
        // Both values are read before launching, so later edits to the fields do not change what
        // this run applies.
        val backendUrl = _state.value.customBackendUrl
        val keycloakUrl = _state.value.customKeycloakUrl
        // Both URLs are required; if either is blank, no coroutine starts and only the error text
        // is set.
        if (backendUrl.isNotBlank() && keycloakUrl.isNotBlank()) {
            viewModelScope.launch {
                runCustomUrlApplication(backendUrl, keycloakUrl)
            }
        } else {
            _state.value = _state.value.copy(
                error = getLocalizedText("\u8bf7\u8f93\u5165\u6709\u6548\u7684Backend\u548cKeycloak URL", "Please enter valid Backend and Keycloak URLs")
            )
        }
    }

    fun clearCustomUrls() {
        viewModelScope.launch {
            // Clear from preferences
            preferencesStorage.clearCustomUrls()
            // The confirmation is delivered through the error field, the same field that carries
            // validation messages.
            _state.value = _state.value.copy(
                isLoading = false,
                isUsingCustomUrls = false,
                customBackendUrl = "",
                customKeycloakUrl = "",
                error = getLocalizedText("\u81ea\u5b9a\u4e49URL\u5df2\u6e05\u9664", "Custom URLs cleared")
            )
            
            // Reset UrlManager to default behavior
            UrlManager.deactivateCustomUrls()
            // This runs after deactivation so the layer status reflects the default URLs rather
            // than the cleared custom ones.
            updateLayerStatus()
            
            Napier.i("[CustomUrls] Cleared custom URLs from preferences")
        }
    }

    fun hideSavedPreferences() {
        _state.value = _state.value.copy(
            savedPreferences = null
        )
        Napier.i("[PREFERENCES] Preferences hidden")
    }

    fun hideLayer2Message() {
        _state.value = _state.value.copy(
            layer2InfoMessage = null,
            layer2WarningMessage = null,
            showLayer2Message = false
        )
        Napier.i("[LAYER2] Layer 2 messages hidden")
    }

    /**
     * Check if custom URLs are currently active
     */
    val isUsingCustomUrls: Boolean get() = _state.value.isUsingCustomUrls

    /**
     * Check if developer mode is enabled for showing custom URL options
     */
    val isDeveloperModeEnabled: Boolean get() = _state.value.isDeveloperModeEnabled
    
    // ================================
    // CONNECTIVITY HELPER METHODS
    // ================================
    
    /**
     * Check if currently connected to network
     */
    val connectivityStatus: Boolean get() = _state.value.isConnected
    
    /**
     * Get the time of the last connectivity check
     */
    val lastConnectivityCheck: Long get() = _state.value.lastConnectivityCheck
    
    /**
     * Force immediate connectivity check
     */
    fun forceConnectivityCheck() {
        viewModelScope.launch {
            checkConnectivityBeforeOperation()
        }
    }

    /**
     * Get the layer status summary from UrlManager
     */
    fun getLayerStatusSummary(): String = UrlManager.getLayerStatusSummary()

    /**
     * Check if UrlManager reports a mixed layer configuration
     */
    fun isMixedLayerConfiguration(): Boolean = UrlManager.isMixedLayerConfiguration()
}
