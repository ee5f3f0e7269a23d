/*
 * Refreshes the access token and, only when the refresh reports success, copies this device's id
 * and model into shared Compose state, then raises the flag that opens the remove-device dialog.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.Network.DeviceInfo
import com.ixnebex.lanbeza.auth.AuthenticationService

class RefreshAccessTokenAndPrepareRemoval(
    private val authenticationService: AuthenticationService,
    private val deviceItem: DeviceInfo,
    private val deviceIdToRemove: MutableState<String>,
    private val deviceNameToRemove: MutableState<String>,
    private val showRemoveDeviceDialog: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        val isValid = authenticationService.refreshAccessToken()
        // A failed refresh leaves all three states untouched, so no dialog appears.
        if (!isValid) return
        deviceIdToRemove.value = deviceItem.deviceId
        deviceNameToRemove.value = deviceItem.deviceModel
        showRemoveDeviceDialog.value = true
    }
}
