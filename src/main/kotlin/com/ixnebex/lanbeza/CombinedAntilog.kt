/*
 * Napier log sink that sends each record both to the standard streams and, through FileAntilog, to
 * a file. Console lines carry a millisecond timestamp, the level name and the tag. ERROR and
 * ASSERT go to stderr and the other levels to stdout, and any throwable's stack trace is printed
 * after its line.
 */
package com.ixnebex.lanbeza

import io.github.aakira.napier.Antilog
import io.github.aakira.napier.LogLevel
import java.text.SimpleDateFormat
import java.util.Date

class CombinedAntilog : Antilog() {
    private val fileAntilog = FileAntilog()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

    override fun performLog(
        priority: LogLevel,
        tag: String?,
        throwable: Throwable?,
        message: String?
    ) {
        // Логируем в консоль
        logToConsole(priority, tag, throwable, message)
        
        // Записываем в файл
        fileAntilog.writeToFile(priority, tag, throwable, message)
    }

    private fun logToConsole(priority: LogLevel, tag: String?, throwable: Throwable?, message: String?) {
        // SimpleDateFormat is not thread-safe, so formatting locks the shared instance, because
        // log calls can arrive from several threads.
        val timestamp = synchronized(dateFormat) { dateFormat.format(Date()) }
        val priorityString = priority.name
        val tagString = tag ?: "App"  // Заменяем null на имя приложения
        val messageString = message ?: ""
        
        val logEntry = "[$timestamp] $priorityString/$tagString: $messageString"
        
        when (priority) {
            LogLevel.VERBOSE -> println("V: $logEntry")
            LogLevel.DEBUG -> println("D: $logEntry")
            LogLevel.INFO -> println("I: $logEntry")
            LogLevel.WARNING -> println("W: $logEntry")
            LogLevel.ERROR -> System.err.println("E: $logEntry")
            LogLevel.ASSERT -> System.err.println("A: $logEntry")
        }
        
        // Выводим stack trace если есть ошибка
        throwable?.printStackTrace()
    }
}
