/*
 * Click handler that toggles a device's selection: if this device was selected, the shared id is
 * cleared; otherwise it becomes this deviceId.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse

internal class DeviceSelectClick(
    private val isSelected: Boolean,
    private val device: UserDeviceInfoResponse,
    private val selectedDeviceId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedDeviceId.value = if (isSelected) null else device.deviceId
    }
}
