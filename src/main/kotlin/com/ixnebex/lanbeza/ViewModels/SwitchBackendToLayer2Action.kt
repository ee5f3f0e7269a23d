/*
 * Moves only the backend to Layer 2 by storing the message as the backend URL, setting the backend
 * Layer 2 flag, refreshing the view model, and asking the app initializer to activate the backend
 * layer.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.UrlManager

import io.github.aakira.napier.Napier

internal class SwitchBackendToLayer2Action(
    private val message: String,
    private val viewModel: ChangeURLViewModel
) {
    suspend fun run() {
        UrlManager.setUrlsManually(message, null) // Only update backend
        UrlManager.setBackendLayer2Active(true) // Switch to Layer 2
        // The refresh follows the UrlManager changes, so the shown URLs and layer status reflect
        // the switch.
        viewModel.updateCurrentUrls()
        viewModel.updateLayerStatus()
        viewModel.appInitializer.activateBackendLayer2()
        viewModel._state.value = viewModel._state.value.copy(
            successMessage = viewModel.getLocalizedText(
                "Backend已切换到第二层（已测试并可用）", 
                "Backend switched to Layer 2 (tested and working)")
        )
        Napier.i("[LAYER2] Backend switched to Layer 2: $message")
        UrlManager.logCurrentState()
    }
}
