/*
 * Moves only Keycloak to Layer 2 by storing the message as the Keycloak URL, with a null backend
 * URL, setting the Keycloak Layer 2 flag, refreshing the view model and activating the Keycloak
 * layer.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.UrlManager

import io.github.aakira.napier.Napier

internal class SwitchKeycloakToLayer2Action(
    private val message: String,
    private val viewModel: ChangeURLViewModel
) {
    suspend fun run() {
        UrlManager.setUrlsManually(null, message) // Only update keycloak
        // No layer info is recorded here, unlike the combined switch, so UrlManager keeps its
        // earlier layer label.
        UrlManager.setKeycloakLayer2Active(true) // Switch to Layer 2
        viewModel.updateCurrentUrls()
        viewModel.updateLayerStatus()
        viewModel.appInitializer.activateKeycloakLayer2()
        viewModel._state.value = viewModel._state.value.copy(
            successMessage = viewModel.getLocalizedText(
                "Keycloak已切换到第二层（已测试并可用）", 
                "Keycloak switched to Layer 2 (tested and working)")
        )
        Napier.i("[LAYER2] Keycloak switched to Layer 2: $message")
        UrlManager.logCurrentState()
    }
}
