package com.ixnebex.lanbeza

import io.github.aakira.napier.Napier
import java.util.prefs.Preferences
import kotlin.system.exitProcess
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Crash handler for desktop platform
 * Captures uncaught exceptions, saves them to preferences, invokes callback, and exits
 */
class CrashHandler {

    /**
     * Debug and release builds write to separate preference nodes, so their crash records never
     * mix.
     */
    private val prefs: Preferences = if (PlatformInfo.isDebugBuild()) {
        Preferences.userRoot().node("user_preferences_debug")
    } else {
        Preferences.userRoot().node("user_preferences")
    }

    private val jsonSerializer = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * Installs crash handler as the default uncaught exception handler
     * When a crash occurs, it will:
     * 1. Capture crash information
     * 2. Save crash info to JSON preferences
     * 3. Call the provided callback
     * 4. Exit the application
     *
     * @param onCrash Callback to invoke when a crash is detected
     */
    fun setupCrashHandler(onCrash: () -> Unit) {
        // This replaces any earlier default handler and runs for every thread that has no handler
        // of its own.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            // Capture crash information
            val crashInfo = throwable.toCrashInfo(thread.name)

            // Save crash info as JSON in preferences
            try {
                val jsonString = jsonSerializer.encodeToString(crashInfo)
                // Only the first 200 characters are logged; the full JSON is stored.
                Napier.e("[CrashHandler] Saving crash JSON: ${jsonString.take(200)}...", tag = "CrashHandler")

                // Save to both production and dev preferences
                prefs.put("uncaught_exception", jsonString)
                // Each put is flushed at once so the record reaches the backing store before
                // exitProcess ends the JVM.
                prefs.flush()
                prefs.put("uncaught_exception_dev", jsonString)
                prefs.flush()
                Napier.e("[CrashHandler] Crash saved successfully", tag = "CrashHandler")

                // Verify the crash was saved
                val savedProd = prefs.get("uncaught_exception", null)
                Napier.e("[CrashHandler] Verification - crash saved: ${savedProd != null}", tag = "CrashHandler")
                val savedDev = prefs.get("uncaught_exception_dev", null)
                Napier.e("[CrashHandler] Verification - dev crash saved: ${savedDev != null}", tag = "CrashHandler")
            } catch (e: Exception) {
                // A save failure is logged, not rethrown, so the callback and exit still run.
                Napier.e("[CrashHandler] Failed to save crash info: ${e.message}", e, "CrashHandler")
            }

            // Log the crash for debugging
            Napier.e("[CrashHandler] Uncaught exception in thread ${thread.name}", throwable, "CrashHandler")

            // Invoke the crash callback BEFORE exiting
            onCrash()

            // Brief pause before exiting
            try {
                // The 500 ms pause gives onCrash and logging time to finish; an interrupt is
                // ignored and exit still follows.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
            }

            // Exit the application
            exitProcess(1)
        }
    }
}

/**
 * Converts a throwable into serializable crash information
 */
fun Throwable.toCrashInfo(threadName: String): CrashInfo = CrashInfo(
    message = message,
    stackTrace = stackTraceToString(),
    timestamp = System.currentTimeMillis(),
    threadName = threadName
)
