/*
 * Passes the downloaded file to an elevated update routine chosen by the os.name property. It then
 * clears the stored session and ends the process with status 0.
 */
package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier
import java.io.File

suspend fun DesktopDownloadManager.installApkTask(
    downloadedFile: File,
    currentExePath: String,
    backupPath: String
) {
    val os = System.getProperty("os.name").lowercase()
    if (os.contains("win")) {
        executeWindowsElevatedUpdate(downloadedFile.absolutePath, currentExePath, backupPath)
    } else if (os.contains("mac")) {
        executeMacElevatedUpdate(downloadedFile.absolutePath, currentExePath, backupPath)
    } else {
        // Any OS name that contains neither "win" nor "mac" takes the Linux path.
        executeLinuxSystemUpdate(downloadedFile.absolutePath, currentExePath, backupPath)
    }
    clearDownloadSession()
    Napier.i("Elevated update process started, exiting application", tag = "DesktopDownloadManager")
    kotlin.system.exitProcess(0)
}
