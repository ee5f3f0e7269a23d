/*
 * Installs a JVM-wide uncaught-exception handler that turns the failing throwable into a
 * CrashInfo, saves it as JSON in user Preferences under two keys, and logs it through Napier. It
 * then runs the caller's onCrash callback, pauses briefly, and ends the process with status 1.
 * Calling setupCrashHandler again replaces the earlier default handler.
 */
package com.ixnebex.lanbeza

import io.github.aakira.napier.Napier
import java.util.prefs.Preferences
import kotlin.system.exitProcess
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class CrashHandler {

    /**
     * Every instance opens the same user-level node, so the crash keys written below land in one
     * shared place.
     */
    private val prefs: Preferences = Preferences.userRoot().node("user_preferences")
    private val jsonSerializer = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    fun setupCrashHandler(onCrash: () -> Unit) {
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            val crashInfo = throwable.toCrashInfo(thread.name)
            try {
                val crashJson = jsonSerializer.encodeToString(crashInfo)

                // Only the first 200 characters are logged, to keep the line short.
                Napier.e("[CrashHandler] Saving crash JSON: ${crashJson.take(200)}...", tag = "CrashHandler")

                // Используем разные ключи для production и dev
                prefs.put("uncaught_exception", crashJson)
                prefs.flush() // Принудительно сохраняем на диск

                prefs.put("uncaught_exception_dev", crashJson)
                prefs.flush() // Принудительно сохраняем на диск

                Napier.e("[CrashHandler] Crash saved successfully", tag = "CrashHandler")

                // Проверяем что сохранилось
                val saved = prefs.get("uncaught_exception", null)
                Napier.e("[CrashHandler] Verification - crash saved: ${saved != null}", tag = "CrashHandler")

                val savedDev = prefs.get("uncaught_exception_dev", null)
                Napier.e("[CrashHandler] Verification - dev crash saved: ${savedDev != null}", tag = "CrashHandler")

            } catch (e: Exception) {
                // A serialization or storage failure is logged and swallowed, so onCrash and the
                // exit below still run.
                Napier.e("[CrashHandler] Failed to save crash info: ${e.message}", e, "CrashHandler")
            }

            Napier.e("[CrashHandler] Uncaught exception in thread ${thread.name}", throwable, "CrashHandler")
            onCrash()

            // Даем время на обработку
            try {
                // The 500 ms pause gives onCrash and pending log output time to finish before the
                // JVM stops.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                // Игнорируем
            }

            exitProcess(1)
        }
    }
}
