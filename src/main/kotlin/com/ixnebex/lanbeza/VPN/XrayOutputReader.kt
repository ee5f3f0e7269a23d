/*
 * Reads the core's merged output line by line until it ends, logging each line and turning it into
 * the start signal that startXrayProcess waits on. A line containing started, in any case, marks
 * the manager running and completes the signal with true. A line containing Failed to start marks
 * the manager stopped, completes the signal with false and ends the reading.
 */
package com.ixnebex.lanbeza.VPN

import io.github.aakira.napier.Napier
import java.io.BufferedReader
import kotlinx.coroutines.CompletableDeferred

internal suspend fun readXrayOutput(
    reader: BufferedReader?,
    manager: VPNManager,
    xrayStarted: CompletableDeferred<Boolean>
) {
    var line: String?
    while (reader?.readLine().also { line = it } != null) {
        Napier.i(message = "[Desktop VPN Manager] Xray: $line", tag = "Xray")
        if (line!!.contains("started", ignoreCase = true)) {
            Napier.i(message = "[Desktop VPN Manager] Xray started successfully!")
            manager.isSuccess = true
            manager._vpnState.value = true
            xrayStarted.complete(true)
        } else if (line.contains("Failed to start", ignoreCase = true)) {
            Napier.i(message = "[Desktop VPN Manager] Xray stopped with error")
            manager.isSuccess = false
            manager._vpnState.value = false
            xrayStarted.complete(false)
            break
        }
    }
    // If the output ends before either line appears, the signal gets false and stopVPN runs; after
    // a start line the signal is already complete, so nothing is done here.
    if (!xrayStarted.isCompleted) {
        xrayStarted.complete(false)
        manager.isSuccess = false
        manager._vpnState.value = false
        Napier.i(message = "[Desktop VPN Manager] Xray process stopped")
        manager.stopVPN()
    }
}
