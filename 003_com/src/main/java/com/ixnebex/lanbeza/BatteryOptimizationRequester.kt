package com.ixnebex.lanbeza

import com.ixnebex.lanbeza.VPN.VPNManager

private class BatteryOptimizationRequester(
    private val vpnManager: VPNManager
) {
    /**
     * Any exception from the exemption request is swallowed, so callers never see it.
     */
    suspend operator fun invoke() {
        try {
            vpnManager.requestBatteryOptimizationExemption()
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
