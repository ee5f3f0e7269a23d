package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier
import java.io.File

/**
 * Windows update installer.
 * Starts the downloaded installer (MSI through msiexec, otherwise the file itself) with elevation,
 * logging next to the app data; the caller exits the app afterwards.
 */
class WindowsInstaller(
    private val fileOperations: FileOperations
) {

    fun executeElevatedUpdate(installerPath: String, currentExePath: String) {
        Napier.i("Starting elevated update: $installerPath (current: $currentExePath)", tag = "WindowsInstaller")

        val logPath = File(fileOperations.appDataDir, "update_install.log").absolutePath
        val isMsi = installerPath.endsWith(".msi", ignoreCase = true)
        val startCommand = if (isMsi) {
            "Start-Process -FilePath 'msiexec.exe' -ArgumentList '/i', ([string][char]34 + '${psQuote(installerPath)}' + [char]34), '/passive', '/l*v', ([string][char]34 + '${psQuote(logPath)}' + [char]34) -Verb RunAs"
        } else {
            "Start-Process -FilePath '${psQuote(installerPath)}' -Verb RunAs"
        }

        try {
            ProcessBuilder("powershell.exe", "-NoProfile", "-ExecutionPolicy", "Bypass", "-Command", startCommand)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start()
            Napier.i("Installer launched", tag = "WindowsInstaller")
        } catch (e: Exception) {
            Napier.e("Failed to launch installer: ${e.message}", tag = "WindowsInstaller")
        }
    }

    // Single quotes are doubled inside a PowerShell single-quoted string
    private fun psQuote(value: String): String = value.replace("'", "''")
}
