/*
 * Hands the request to open battery optimization settings to the given VPN manager.
 */
package com.ixnebex.lanbeza.ui.Setting

import com.ixnebex.lanbeza.VPN.VPNManager

suspend fun openBatterySettings(vpnManager: VPNManager) {
    vpnManager.openBatteryOptimizationSettings()
}
