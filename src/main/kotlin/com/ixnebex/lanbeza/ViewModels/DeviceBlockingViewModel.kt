/*
 * Tracks whether the app is blocked, either as a device or by IP/region, and exposes this as
 * read-only state flows. On construction it launches two coroutines in viewModelScope. One merges
 * the initialization block flag with a token-refresh flag that callers set through
 * setTokenRefreshBlocked. The other waits until API calls are ready, then asks the API service for
 * the device's status.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.DeviceBlocked

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DeviceBlockingViewModel(
    private val apiService: APIService
) : ViewModel() {

    /**
     * Stays null until the device check returns, and is reset to null if that check throws.
     */
    private val _isDeviceBlocked = MutableStateFlow<DeviceBlocked?>(null)
    val isDeviceBlocked: StateFlow<DeviceBlocked?> = _isDeviceBlocked.asStateFlow()

    private val isInitBlocked: StateFlow<Boolean> = AppInitializationState.isBlocked()

    private val _isTokenRefreshBlocked = MutableStateFlow(false)
    val isTokenRefreshBlocked: StateFlow<Boolean> = _isTokenRefreshBlocked.asStateFlow()

    private val _isRegionOrIPBlocked = MutableStateFlow(false)
    val isRegionOrIPBlocked: StateFlow<Boolean> = _isRegionOrIPBlocked.asStateFlow()

    private val _ipRegionBlockSource = MutableStateFlow<IPRegionBlockSource?>(null)
    val ipRegionBlockSource: StateFlow<IPRegionBlockSource?> = _ipRegionBlockSource.asStateFlow()

    /**
     * Keeps performInitialCheck from starting a second device check within this instance.
     */
    private var hasCheckedDevice = false

    init {
        observeBlockStates()
        performInitialCheck()
    }
    private fun observeBlockStates() {
        viewModelScope.launch {
            combine(
                isInitBlocked,
                _isTokenRefreshBlocked
            ) { initBlocked, tokenRefreshBlocked ->
                when {
                    // The first matching branch wins, so when both flags are true the result is
                    // (true, INIT) rather than TOKEN_REFRESH.
                    initBlocked -> true to IPRegionBlockSource.INIT
                    tokenRefreshBlocked -> true to IPRegionBlockSource.TOKEN_REFRESH
                    else -> false to null
                }
            }.collect { (isBlocked, source) ->
                _isRegionOrIPBlocked.value = isBlocked
                // The source is null whenever nothing is blocked, so observers never see a stale
                // source after the block clears.
                _ipRegionBlockSource.value = source

                if (isBlocked) {
                    Napier.w("IP/Region blocked - Source: $source")
                }
            }
        }
    }

    private fun performInitialCheck() {
        viewModelScope.launch {
            // Wait until the app is ready for API calls
            AppInitializationState.isReadyForApiCalls()
                .first { it == true }

            // Skips the device call if initialization already reports a block once readiness
            // arrives.
            if (!AppInitializationState.isBlocked().value && !hasCheckedDevice) {
                hasCheckedDevice = true
                checkDeviceBlockingStatus()
            }
        }
    }

    private suspend fun checkDeviceBlockingStatus() {
        try {
            val result = apiService.checkDeviceBlockingStatus()
            _isDeviceBlocked.value = result
            Napier.i("[DeviceBlockingVM] Device status: ${result?.blocked ?: "null"}")
        } catch (e: Exception) {
            Napier.e("[DeviceBlockingVM] Error: ${e.message}")
            // A failed call leaves the same null state as "not yet known".
            _isDeviceBlocked.value = null
        }
    }

    /**
     * Passing false clears the combined IP/region block unless the initialization flag is still
     * true.
     */
    fun setTokenRefreshBlocked(blocked: Boolean) {
        _isTokenRefreshBlocked.value = blocked
        if (blocked) {
            Napier.w("IP/Region block detected during token refresh")
        }
    }
}
