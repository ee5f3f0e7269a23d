package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

/**
 * Loads the device list into _deviceList, and a null reply becomes an empty list. An exception is
 * only logged and keeps the old list. With showLoading set, the loading flag wraps the call.
 */
internal suspend fun UserViewModel.retrieveDeviceListTask(showLoading: Boolean) = run {

    if (showLoading) _isLoadingViewModel.value = true

    try {
        val devices = apiService.retrieveDeviceInfo() ?: emptyList()
        Napier.i("[UserViewModel] Device list response: $devices")
        _deviceList.value = devices
    } catch (e: Exception) {
        Napier.e("[UserViewModel] Failed to retrieve device list: ${e.message}")
    }

    if (showLoading) _isLoadingViewModel.value = false

}
