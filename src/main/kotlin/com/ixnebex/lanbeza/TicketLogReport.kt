package com.ixnebex.lanbeza

import java.io.File

// Text for the stack trace report a ticket chat sends. On the desktop the app log
// written by FileAntilog stands in for logcat.

private const val REPORT_LOG_LINES = 200

/**
 * Device and app details, one "key: value" per line.
 */
val logcatDeviceInfo: String
    get() {
        val info = getDeviceInfo()
        return buildString {
            appendLine("Device ID: ${info.deviceId}")
            appendLine("Model: ${info.deviceModel}")
            appendLine("Brand: ${info.deviceBrand}")
            appendLine("Type: ${info.deviceType}")
            appendLine("OS: ${info.deviceOS} ${info.deviceVersion}")
            appendLine("Arch: ${System.getProperty("os.arch") ?: "Unknown"}")
            appendLine("Java: ${System.getProperty("java.version") ?: "Unknown"}")
            append("App version: ${info.appVersion}")
        }
    }

/**
 * The last lines of the app log, read at the time of the call.
 */
val logcatOutput: String
    get() {
        val logDir = File(System.getProperty("user.home"), ".lanbeza/logs")
        // Debug builds log to debug-app.log; take whichever was written last
        val logFile = listOf(File(logDir, "app.log"), File(logDir, "debug-app.log"))
            .filter { it.isFile }
            .maxByOrNull { it.lastModified() }
            ?: return "(no log file)"
        return try {
            logFile.readLines().takeLast(REPORT_LOG_LINES).joinToString("\n")
        } catch (e: Exception) {
            "(log not readable: ${e.message})"
        }
    }
