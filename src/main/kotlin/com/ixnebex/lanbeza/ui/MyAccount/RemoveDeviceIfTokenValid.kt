/*
 * Refreshes the access token and, only when that succeeds, stores the chosen device's id and model
 * and opens the remove-device confirmation dialog.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse
import com.ixnebex.lanbeza.auth.AuthenticationService

suspend fun removeDeviceIfTokenValid(
    authService: AuthenticationService,
    deviceListItem: UserDeviceInfoResponse,
    deviceIdToRemove: MutableState<String>,
    deviceNameToRemove: MutableState<String>,
    showRemoveDeviceDialog: MutableState<Boolean>
) {
    val isValid = authService.refreshAccessToken()
    // If the refresh fails, all three states keep their previous values and no dialog opens.
    if (isValid) {
        deviceIdToRemove.value = deviceListItem.deviceId
        deviceNameToRemove.value = deviceListItem.deviceModel
        showRemoveDeviceDialog.value = true
    }
}
