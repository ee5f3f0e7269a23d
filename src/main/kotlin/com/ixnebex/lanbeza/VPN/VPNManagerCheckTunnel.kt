/*
 * Polls for the tunnel adapter up to maxAttempts times, runs a platform-specific interface listing
 * on each attempt and searches the output for an adapter name. Windows uses PowerShell when
 * powerShellAvailable is true and netsh through cmd.exe otherwise. Linux queries the link by name,
 * while macOS lists all interfaces and looks for utun88. Errors within an attempt, including an
 * unsupported OS, are logged and count as a miss. The call returns true on the first match and
 * false once every attempt is spent.
 */
package com.ixnebex.lanbeza.VPN

import io.github.aakira.napier.Napier

import kotlinx.coroutines.delay

internal suspend fun VPNManager.checkTunnelAdapterExists(
    maxAttempts: Int,
    delayBetweenAttempts: Long
): Boolean {
    // With maxAttempts 3 and a 500 ms delay, a missing adapter costs three checks and two waits,
    // so about 1 s plus command time; zero attempts returns false at once.
    repeat(maxAttempts) { attempt ->
        try {
            val command = when {
                isWindows -> {
                    if (powerShellAvailable.value) {
                        listOf(
                            "powershell.exe",
                            "-NoProfile",
                            "-Command",
                            "Get-NetAdapter | Where-Object { \$_.Name -eq 'myTunnel' } | Select-Object -ExpandProperty Name"
                        )
                    } else {
                        Napier.i("[Desktop VPN Manager] Start Using cmd.exe check tunnel exist")
                        listOf(
                            "cmd.exe",
                            "/c",
                            "netsh interface show interface name=\"myTunnel\""
                        )
                    }
                }

                isLinux -> listOf("bash", "-c", "ip link show myTunnel")

                isMacOS -> listOf("/bin/sh", "-c", "ifconfig")

                else -> {
                    error("Unsupported OS for check tunnel adapter: ${System.getProperty("os.name")}")
                }
            }

            val netshProcess = ProcessBuilder(command).start()
            // Stdout is read to the end before waitFor, so the child cannot block on a full output
            // pipe.
            val output = netshProcess.inputStream.bufferedReader().use { it.readText().trim() }
            netshProcess.waitFor()

            val adapterExists = when {
                isWindows -> output.contains("myTunnel")
                isMacOS -> output.contains("utun88")
                isLinux -> output.contains("myTunnel")
                else -> output.contains("myTunnel")
            }

            if (adapterExists) {
                Napier.i("[Desktop VPN Manager] Tunnel adapter found on attempt ${attempt + 1}")
                return true
            }

            if (attempt < maxAttempts - 1) {
                Napier.i("[Desktop VPN Manager] Tunnel not found on attempt ${attempt + 1}/$maxAttempts, retrying in ${delayBetweenAttempts}ms...")
                delay(delayBetweenAttempts)
            }
        } catch (e: Exception) {
            Napier.i("[Desktop VPN Manager] Error on attempt ${attempt + 1}: ${e.message}")
            if (attempt < maxAttempts - 1) {
                delay(delayBetweenAttempts)
            }
        }
    }
    Napier.i("[Desktop VPN Manager] Tunnel adapter not found after $maxAttempts attempts")
    return false
}
