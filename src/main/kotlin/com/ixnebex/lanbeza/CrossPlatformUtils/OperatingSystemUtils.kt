/*
 * Launches the Windows Update settings page through cmd, only when running on Windows.
 */
package com.ixnebex.lanbeza.CrossPlatformUtils

fun openWindowsUpdateSettings() {
    val osName = System.getProperty("os.name")
    if (osName.contains("Windows", ignoreCase = true)) {
        ProcessBuilder("cmd", "/c", "start", "ms-settings:windowsupdate").start()
    }
}
