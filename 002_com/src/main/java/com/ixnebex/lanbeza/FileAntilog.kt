/*
 * Sends Napier log calls to a text file, app.log, in the .lanbeza/logs folder under the user's
 * home directory, and prints to the console when the file cannot be written. performLog only
 * forwards to writeToFile, which builds one timestamped line per call and appends it, plus any
 * stack trace, to the file.
 */
package com.ixnebex.lanbeza

import io.github.aakira.napier.Antilog
import io.github.aakira.napier.LogLevel
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 自定义日志记录器 - 输出到文件，写入失败时输出到控制台
 */
class FileAntilog : Antilog() {
    private val logFile: File
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

    init {
        val userHome = System.getProperty("user.home")
        val logDir = File(userHome, ".lanbeza/logs")
        logDir.mkdirs()
        logFile = File(logDir, "app.log")
    }

    override fun performLog(
        priority: LogLevel,
        tag: String?,
        throwable: Throwable?,
        message: String?
    ) {
        writeToFile(priority, tag, throwable, message)
    }

    fun writeToFile(
        priority: LogLevel,
        tag: String?,
        throwable: Throwable?,
        message: String?
    ) {
        // SimpleDateFormat is not thread-safe, so formatting locks on the shared instance because
        // log calls can arrive from several threads.
        val timestamp = synchronized(dateFormat) { dateFormat.format(Date()) }
        val level = priority.name
        val tagStr = tag ?: "App"
        val msg = message ?: ""
        // Example: priority WARNING, tag null and message "x" give "[time] WARNING/App: x".
        val logLine = "[$timestamp] $level/$tagStr: $msg"

        try {
            // The file is opened in append mode for each call, so earlier lines are kept, and use
            // closes the writer even when an append throws.
            FileWriter(logFile, true).use { writer ->
                writer.append(logLine).append("\n")
                if (throwable != null) {
                    writer.append(throwable.stackTraceToString()).append("\n")
                }
            }
        } catch (e: Exception) {
            // On failure the line is printed to the console without the throwable's stack trace.
            println("Failed to write to log file: ${e.message}")
            println(logLine) // 至少输出到控制台
        }
    }
}
