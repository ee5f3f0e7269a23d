/*
 * Asks macOS to open a downloaded DMG with the open command, brings Finder to the front after a
 * two-second pause, and logs each outcome; installation itself is left to the user.
 */
package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay

/**
 * macOS update installer.
 * Opens the downloaded DMG for manual installation.
 */
object MacInstaller {

    suspend fun executeElevatedUpdate(dmgPath: String) {
        Napier.i("Opening DMG for manual installation: $dmgPath", tag = "MacInstaller")

        // Open the DMG file — macOS will mount it and show the drag-to-Applications window
        val openProcess = ProcessBuilder("open", dmgPath)
            .redirectOutput(ProcessBuilder.Redirect.PIPE)
            .redirectError(ProcessBuilder.Redirect.PIPE)
            .start()
        // waitFor blocks the calling thread, not just the coroutine, until open exits; an exit
        // code of zero is taken as success.
        val exitCode = openProcess.waitFor()

        if (exitCode == 0) {
            Napier.i("DMG opened successfully", tag = "MacInstaller")
            // 延迟2秒激活Finder，确保DMG窗口已显示
            delay(2000)
            ProcessBuilder("osascript", "-e", "tell application \"Finder\" to activate").start().waitFor()
            Napier.i("Finder activated - user should see drag-to-Applications window", tag = "MacInstaller")
        } else {
            // Stderr is read only after a non-zero exit, and the early return skips the closing
            // log line.
            val error = openProcess.errorStream.bufferedReader().readText()
            Napier.e("Failed to open DMG: $error", tag = "MacInstaller")
            return
        }
        
        Napier.i("macOS: Waiting for user to complete manual installation", tag = "MacInstaller")
    }
}
