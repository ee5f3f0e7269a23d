/*
 * Holds two flags that control the request plugin: requests pass freely until markInitialized is
 * called, then wait for markInitialCheckComplete before the blocked state is checked, and reset
 * sets both flags back to false.
 */
package com.ixnebex.lanbeza.Network.Blocking

import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object ApiBlockingPluginState {
    private val _isInitialized = MutableStateFlow(false)
    val isInitialized: StateFlow<Boolean> = _isInitialized.asStateFlow()

    private val _isInitialCheckComplete = MutableStateFlow(false)
    /**
     * Once isInitialized is true, requests suspend until this turns true, so
     * markInitialCheckComplete must follow markInitialized.
     */
    val isInitialCheckComplete: StateFlow<Boolean> = _isInitialCheckComplete.asStateFlow()

    fun markInitialized() {
        _isInitialized.value = true
        Napier.i("Plugin marked as initialized", tag = "API_BLOCKING")
    }

    fun markInitialCheckComplete() {
        _isInitialCheckComplete.value = true
        Napier.i("Initial blocking check completed", tag = "API_BLOCKING")
    }

    fun reset() {
        _isInitialized.value = false
        _isInitialCheckComplete.value = false
        Napier.i("Plugin reset to uninitialized state", tag = "API_BLOCKING")
    }
}
