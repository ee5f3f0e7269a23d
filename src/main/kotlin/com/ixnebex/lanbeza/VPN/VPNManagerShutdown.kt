/*
 * Stops the VPN if it is running, then deletes each extracted file and the working directory in a
 * finally block, so cleanup runs even when stopVPN throws.
 */
package com.ixnebex.lanbeza.VPN

import io.github.aakira.napier.Napier

import java.io.File

internal suspend fun VPNManager.stopAndCleanup() {
    try {
        if (_vpnState.value) {
            stopVPN()
        }
    } catch (e: Exception) {
        Napier.e("[Desktop VPN Manager] Error during shutdown: ${e.message}")
    } finally {
        // 删除所有提取的文件
        extractedXrayFile?.delete()
        extractedGeoIpFile?.delete()
        extractedGeoSiteFile?.delete()
        extractedTun2ProxyFile?.delete()
        extractedTun2ProxyDllFile?.delete()
        extractedTun2ProxyHeaderFile?.delete()
        extractedUdpgwServerFile?.delete()
        extractedWintunFile?.delete()
        workingDirectory?.deleteRecursively()
    }
}
