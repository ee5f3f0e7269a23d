package com.ixnebex.lanbeza

import io.github.aakira.napier.Antilog
import io.github.aakira.napier.LogLevel
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date

/**
 * JVM implementation of FileAntilog for desktop
 * Writes logs to a file; falls back to console output if writing fails
 */
class FileAntilog : Antilog() {
    private val logFile: File
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    
    init {
        // Create log directory if it doesn't exist
        val userHome = System.getProperty("user.home")
        val logDir = File(userHome, ".lanbeza/logs")
        // The mkdirs result is ignored. If the directory cannot be created, each write fails and
        // falls back to the console.
        logDir.mkdirs()
        
        // Debug and release builds write to separate files under the same directory.
        logFile = if (PlatformInfo.isDebugBuild()) {
            File(logDir, "debug-app.log")
        } else {
            File(logDir, "app.log")
        }
       
    }
    
    override fun performLog(priority: LogLevel, tag: String?, throwable: Throwable?, message: String?) {
        writeToFile(priority, tag, throwable, message)
    }
    
    /**
     * Public method to write to log file
     */
    fun writeToFile(priority: LogLevel, tag: String?, throwable: Throwable?, message: String?) {
        val timestamp = synchronized(dateFormat) { dateFormat.format(Date()) }
        val priorityStr = priority.name
        val tagStr = tag ?: "App"
        // A null tag becomes "App" and a null message becomes empty, giving e.g. "INFO/App: ".
        val messageStr = message ?: ""
        
        val logEntry = "[$timestamp] $priorityStr/$tagStr: $messageStr"
        
       
        
        try {
            // A new writer per entry appends each line and closes it before returning, so earlier
            // content is kept.
            FileWriter(logFile, true).use { writer ->  // true = append mode
                writer.appendLine(logEntry)
                
                // Log stack trace if available
                if (throwable != null) {
                    val stackTrace = throwable.stackTraceToString()
                    writer.appendLine(stackTrace)
                }
            }
            
        } catch (e: Exception) {
            // Any exception prints the entry to stdout instead. The entry is not retried.
            println("Failed to write to log file: ${e.message}")
            // At least print to console if file writing fails
            println(logEntry)
        }
    }
}
