/*
 * Moves both services to Layer 2 in one step by storing both URLs, setting the combined Layer 2
 * flag, refreshing the view model, activating Keycloak and then the backend through the app
 * initializer, and recording layer info before publishing success.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.UrlManager

import io.github.aakira.napier.Napier

internal class SwitchBothToLayer2Action(
    private val backendMessage: String,
    private val keycloakMessage: String,
    private val viewModel: ChangeURLViewModel
) {
    suspend fun run() {
        UrlManager.setUrlsManually(backendMessage, keycloakMessage) // Update both
        UrlManager.setBothServicesLayer2Active(true) // Switch both to Layer 2
        viewModel.updateCurrentUrls()
        viewModel.updateLayerStatus()
        viewModel.appInitializer.activateKeycloakLayer2() // Trigger keycloak switch
        viewModel.appInitializer.activateBackendLayer2() // Trigger backend switch
        // Layer tracking for both services
        UrlManager.setLayerInfo(2, "Keycloak: $keycloakMessage, Backend: $backendMessage")
        viewModel._state.value = viewModel._state.value.copy(
            successMessage = viewModel.getLocalizedText(
                "两个服务都已切换到第二层（已测试并可用）", 
                "Both services switched to Layer 2 (tested and working)")
        )
        Napier.i("[LAYER2] Both services switched to Layer 2")
        Napier.i("[LAYER2] Keycloak: $keycloakMessage")
        Napier.i("[LAYER2] Backend: $backendMessage")
        UrlManager.logCurrentState()
    }
}
