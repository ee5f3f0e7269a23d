/*
 * Starts the desktop app. Logging is set up first. A crash stored by an earlier run is then
 * reported and cleared, and a crash handler is installed. A second launch forwards its arguments
 * to the running instance and exits without opening a window. Only the first instance passes its
 * arguments to DesktopDeepLinkManager and enters the Compose application loop with App. The
 * helpers below report a stored CrashInfo and load classpath images as painters.
 */
package com.ixnebex.lanbeza

import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.window.application
import io.github.aakira.napier.Napier
import java.io.InputStream
import java.util.Date
import java.util.prefs.Preferences
import org.jetbrains.compose.resources.decodeToImageBitmap

fun main(args: Array<String>) {
    // This call initializes the Napier library. It must be called
    // before any call to Napier.d(), Napier.e(), etc.
    Napier.base(CombinedAntilog())

    // Now it's safe to log the first message.
    Napier.i("Application startup initiated", tag = "DesktopApp")

    // Runs before setupCrashHandler, so any crash record it finds was stored before this launch
    // reached that point.
    checkForPreviousCrash()

    // Crash handler setup
    val desktopCrashHandler = CrashHandler()
    desktopCrashHandler.setupCrashHandler {
        // Optional additional cleanup logic
        Napier.d("[CrashHandler] Crash handler invoked", tag = "CrashHandler")
    }

    // Check for single instance
    if (SingleInstanceManager.isAnotherInstanceRunning()) {
        Napier.i("Another instance is already running. Sending arguments and exiting.", tag = "DesktopApp")
        val success = SingleInstanceManager.sendArgsToExistingInstance(args)
        if (success) {
            Napier.i("Successfully sent arguments to existing instance", tag = "DesktopApp")
        } else {
            Napier.i("Failed to communicate with existing instance", tag = "DesktopApp")
        }
        // Returns whether or not the send succeeded, so a second launch never reaches the
        // application block below.
        return
    }

    // Log received command line arguments
    Napier.i("Received command line args: ${args.joinToString(" ")}", tag = "DesktopApp")

    // Handle custom URI protocol from command line arguments
    DesktopDeepLinkManager.processCommandLineArgs(args)


    application {
        App()
    }
}



fun checkForPreviousCrash() {
    val preferencesStorage = com.ixnebex.lanbeza.DesktopPreferencesStorage()
    Napier.d("Checking for previous crash...", tag = "DesktopApp")
    try {
        // This raw read only feeds the log line below, trimmed to its first 200 characters; the
        // record that is shown and cleared comes from preferencesStorage.
        val prefs = Preferences.userRoot().node("user_preferences")
        val rawCrashData = prefs.get("uncaught_exception", null)
        if (rawCrashData != null) {
            Napier.d(
                "Crash data found: ${rawCrashData.take(200)}...",
                tag = "DesktopApp"
            ) // Log crash data
        }
        // runBlocking is needed because main is not a coroutine and the storage methods suspend.
        val crashInfo = kotlinx.coroutines.runBlocking {
            preferencesStorage.getLastUncaughtException()
        }
        if (crashInfo != null) {
            Napier.d(
                "Found crash info: ${crashInfo.message}",
                tag = "DesktopApp"
            ) // Log crash info
            displayCrashInfo(crashInfo)
            // Clearing only after display means each stored crash is reported once; if
            // displayCrashInfo throws, the catch below skips this step and the record stays for
            // the next launch.
            kotlinx.coroutines.runBlocking {
                preferencesStorage.clearUncaughtException()
            }
        } else {
            Napier.d("No crash info found", tag = "DesktopApp")
        }
    } catch (e: Exception) {
        // Any failure while reading, showing or clearing the record is logged and swallowed so
        // startup continues.
        Napier.e("Error checking crash info", e, tag = "DesktopApp")
    }
}

fun displayCrashInfo(crashInfo: CrashInfo) {
    // The Date constructor reads timestamp as milliseconds since the epoch.
    val timestamp = Date(crashInfo.timestamp)
    val thread = crashInfo.threadName
    val message = crashInfo.message ?: "No message"
    // Use Napier for the crash report
    Napier.e(
        message = """
        ========================================
        APP CRASHED
        ========================================
        Time: $timestamp
        Thread: $thread
        Message: $message
        
        Stack Trace:
        ${crashInfo.stackTrace}
        ========================================
    """.trimIndent(), tag = "CrashReport"
    )

}

fun painterResource(resourcePath: String): Painter {
    // The leading slash resolves the path from the classpath root, so "icons/app.png" loads
    // /icons/app.png; object {} only supplies a Class to call getResourceAsStream on.
    val inputStream: InputStream? = object {}.javaClass.getResourceAsStream("/$resourcePath")
    // A missing resource gives a null stream and ends in IllegalArgumentException naming the path;
    // use closes the stream after all bytes are read.
    val resourceBytes = inputStream?.use { it.readAllBytes() } ?: throw IllegalArgumentException("Resource not found: $resourcePath")
    return BitmapPainter(resourceBytes.decodeToImageBitmap())
}
