/*
 * Asks the VPN manager for a battery-optimization exemption; any Exception thrown stops here.
 */
package com.ixnebex.lanbeza

import com.ixnebex.lanbeza.VPN.VPNManager

private suspend fun requestBatteryExemptionQuietly(vpnManager: VPNManager) {
    try {
        vpnManager.requestBatteryOptimizationExemption()
    } catch (e: Exception) {
        // Failures are ignored
    }
}
