/*
 * Reads the process output line by line and logs it. It completes xrayStarted with true when a
 * line contains "started", or with false on "Failed to start" or at end of stream.
 */
package com.ixnebex.lanbeza.VPN

import io.github.aakira.napier.Napier
import java.io.BufferedReader
import kotlinx.coroutines.CompletableDeferred

internal fun readXrayOutput(
    reader: BufferedReader?,
    xrayStarted: CompletableDeferred<Boolean>
) {
    while (true) {
        // A null reader or the end of the stream ends the loop.
        val line = reader?.readLine() ?: break
        // Lines containing that marker are not logged but are still checked below.
        if (!line.contains("huozhong")) {
            Napier.i("[Desktop VPN Manager] Xray: $line", tag = "Xray")
        }

        if (line.contains("started", ignoreCase = true)) {
            Napier.i("[Desktop VPN Manager] Xray started successfully!")
            if (!xrayStarted.isCompleted) {
                xrayStarted.complete(true)
            }
            // Reading goes on after success so later output is still logged.
            continue
        }

        if (line.contains("Failed to start", ignoreCase = true)) {
            Napier.e("[Desktop VPN Manager] Xray failed to start")
            if (!xrayStarted.isCompleted) {
                xrayStarted.complete(false)
            }
            break
        }
    }

    if (!xrayStarted.isCompleted) {
        Napier.w("[Desktop VPN Manager] Xray process stopped unexpectedly")
        // This ensures a waiter on the deferred never hangs when output ends without either
        // marker.
        xrayStarted.complete(false)
    }
}
