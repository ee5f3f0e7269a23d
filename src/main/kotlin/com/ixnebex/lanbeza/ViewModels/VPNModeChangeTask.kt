/*
 * Responds to a VPN mode change only by calling the home view model's xrayRestart.
 */
package com.ixnebex.lanbeza.ViewModels

// 重启 Xray
class VPNModeChangeTask(
    private val model: HomeViewModel
) {
    suspend fun run() {
        model.xrayRestart()
    }
}
