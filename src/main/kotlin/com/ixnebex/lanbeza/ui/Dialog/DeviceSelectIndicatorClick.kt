/*
 * Click handler for a device's selection indicator, setting the shared selected id to null or this
 * device's id.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse

internal class DeviceSelectIndicatorClick(
    private val isSelected: Boolean,
    private val device: UserDeviceInfoResponse,
    private val selectedDeviceId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // isSelected is fixed when the handler is built, so the toggle follows that captured
        // state.
        selectedDeviceId.value = if (isSelected) null else device.deviceId
    }
}
