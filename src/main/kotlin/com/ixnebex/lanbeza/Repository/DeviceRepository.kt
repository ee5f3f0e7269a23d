package com.ixnebex.lanbeza.Repository

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.DeviceRegistration
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse
import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * Repository for managing device information and registration
 */
class DeviceRepository(
    private val apiService: APIService,
    private val preferencesStorage: PreferencesStorage
) {
    private val _devices = MutableStateFlow<List<UserDeviceInfoResponse>>(emptyList())
    val devices: StateFlow<List<UserDeviceInfoResponse>> = _devices.asStateFlow()

    companion object {
        private const val TAG = "[DeviceRepo]"
    }

    /**
     * Fetch list of connected devices
     *
     * When the server returns a null list, the cached devices are shown instead.
     */
    suspend fun fetchDevices(): Unit = withContext(Dispatchers.IO) {
        // A null response means no list was received; an empty list is a valid result.
        val serverDevices = apiService.retrieveDeviceInfo()
        val cachedDevices = preferencesStorage.getDeviceList()

        // A null server response never overwrites the saved cache, so the last saved devices stay
        // visible.
        if (serverDevices != null) {
            // Server confirmed devices - use server data and update cache
            _devices.value = serverDevices
            preferencesStorage.saveDeviceList(serverDevices)
        } else {
            // Server returned nothing - show cached devices
            _devices.value = cachedDevices ?: emptyList()
            Napier.d("No devices from server, using cache", tag = TAG)
        }
    }

    /**
     * Register new device
     */
    suspend fun registerDevice(): DeviceRegistration? = withContext(Dispatchers.IO) {
        apiService.generateNewDeviceInfo()
    }

    /**
     * Delete/disconnect a device
     */
    suspend fun removeDevice(deviceId: String): Boolean = withContext(Dispatchers.IO) {
        // Any non-null response counts as success; its content is not inspected.
        apiService.removeDeviceInfo(deviceId) != null
    }

    /**
     * Clear device list from memory
     */
    fun clearDevices() {
        // Only the in-memory list is cleared; the saved device list in storage stays as it is.
        _devices.value = emptyList()
    }
}
