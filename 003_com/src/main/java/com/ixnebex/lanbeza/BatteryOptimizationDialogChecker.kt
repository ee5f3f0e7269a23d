package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState

import com.ixnebex.lanbeza.VPN.VPNManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class BatteryOptimizationDialogChecker(
    private val vpnManager: VPNManager,
    private val dialogStates: MutableState<DialogStates>
) {
    suspend operator fun invoke() {
        // Non-Android platforms never show this dialog.
        if (Platform.isAndroid() && !vpnManager.isBatteryOptimizationIgnored) {
            // Show the dialog on the main thread
            withContext(Dispatchers.Main) {
                DialogStateUpdater(dialogStates).invoke()
            }
        }
    }
}
