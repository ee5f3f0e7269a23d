/*
 * Applies user-entered backend and Keycloak URLs in UrlManager, marks them active under layer 999,
 * refreshes the view model's URL and layer fields, publishes a success state, then saves the URLs
 * for later sessions.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.UrlManager

import io.github.aakira.napier.Napier

internal class ApplyCustomUrlsAction(
    private val backendUrl: String,
    private val keycloakUrl: String,
    private val viewModel: ChangeURLViewModel
) {
    suspend fun run() {
        // Set custom URLs in UrlManager
        UrlManager.setUrlsManually(backendUrl, keycloakUrl)
        UrlManager.activateCustomUrls()
        UrlManager.setLayerInfo(999, "Development Mode - Custom URLs")
        
        // These refreshes run after UrlManager is updated, so the view model reads the new URLs
        // and layer.
        viewModel.updateCurrentUrls()
        viewModel.updateLayerStatus()
        
        // Show immediate success
        viewModel._state.value = viewModel._state.value.copy(
            isCustomUrlsApplied = true,
            isCustomUrlsActive = true,
            successMessage = viewModel.getLocalizedText("自定义URL已应用", "Custom URLs applied")
        )
        
        // Save to storage for persistence
        viewModel.saveCurrentCustomUrls()
        
        Napier.i("[CustomUrls] Applied and saved custom URLs - Backend: $backendUrl, Keycloak: $keycloakUrl")
        UrlManager.logCurrentState()
    }
}
