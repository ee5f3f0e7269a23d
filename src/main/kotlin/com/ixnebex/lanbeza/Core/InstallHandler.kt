/*
 * Replaces the running application with a downloaded update and then ends the JVM. On Windows it
 * prefers the executable extracted during the current download session, and otherwise uses the
 * given path. It checks that the file exists and that the running executable can be found, then
 * hands off to a platform installer on the IO dispatcher. After that it clears the session and
 * exits with status 0. A failed check or a thrown exception returns false, while success never
 * returns at all.
 */
package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier

import java.io.File

import kotlin.system.exitProcess

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InstallHandler(
    private val sessionManager: SessionManager,
    private val fileOperations: FileOperations
) {

    suspend fun installApk(filePath: String): Boolean {
        return try {
            val osName = System.getProperty("os.name").lowercase()

            // The OS is matched by substring on the lowercased os.name, so "Windows 11" matches
            // "win". A null session or a null extracted path falls back to filePath.
            val actualInstallerPath = if (osName.contains("win")) {
                val session = sessionManager.getDownloadSession()
                session?.extractedExecutablePath ?: filePath
            } else {
                filePath
            }

            // Verify the downloaded/extracted file exists
            val downloadedFile = File(actualInstallerPath)
            // A missing file discards the stored download session, whereas an unknown current
            // executable below returns false and keeps the session.
            if (!downloadedFile.exists()) {
                Napier.e("Downloaded file not found: $actualInstallerPath", tag = "InstallHandler")
                sessionManager.clearDownloadSession()
                return false
            }

            // Get current executable path
            val currentExePath = ExecutablePathFinder.getCurrentExecutablePath()
            if (currentExePath == null) {
                Napier.e("Could not determine current executable path", tag = "InstallHandler")
                return false
            }

            Napier.i("Update process details:", tag = "InstallHandler")
            Napier.i("  Current exe: $currentExePath", tag = "InstallHandler")
            Napier.i("  New file: $actualInstallerPath", tag = "InstallHandler")

            // Execute platform-specific update logic
            withContext(Dispatchers.IO) {
                // Anything matching neither "win" nor "mac" takes the Linux branch. On every
                // branch that completes without throwing, the session is cleared and the process
                // exits.
                when {
                    osName.contains("win") -> {
                        val windowsInstaller = WindowsInstaller(fileOperations)
                        windowsInstaller.executeElevatedUpdate(downloadedFile.absolutePath, currentExePath)
                    }
                    osName.contains("mac") -> {
                        MacInstaller.executeElevatedUpdate(downloadedFile.absolutePath)
                    }
                    else -> { // linux
                        val linuxInstaller = LinuxInstaller(fileOperations)
                        linuxInstaller.executeSystemUpdate(downloadedFile.absolutePath)
                    }
                }

                // Clear session and exit application
                sessionManager.clearDownloadSession()
                Napier.i("Elevated update process started, session cleared, exiting application", tag = "InstallHandler")

                // Exit the current application - the started update process handles the rest
                exitProcess(0)
            }

        } catch (e: Exception) {
            // Anything an installer throws lands here, before the session is cleared, so the
            // session survives a failed handoff.
            Napier.e("Installation failed: ${e.message}", e, "InstallHandler")
            false
        }
    }
}
