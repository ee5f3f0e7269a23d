/*
 * Sends each app log call both to Napier for system output and to a shared flow that observers can
 * collect. The four level methods differ only in the Napier call and LogLevel they use. All of
 * them go through emitLog, which stamps the local time and offers the event without suspending, so
 * callers never block.
 */
package com.ixnebex.lanbeza.logging

import com.ixnebex.lanbeza.ui.Developer.LogLevel
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object AppLogger {
    /**
     * With no replay, a new subscriber sees only events emitted after it subscribes; the 100 extra
     * slots let tryEmit succeed while collectors lag.
     */
    private val _logEvents = MutableSharedFlow<AppLogEvent>(
        replay = 0,
        extraBufferCapacity = 100
    )
    val logEvents: SharedFlow<AppLogEvent> = _logEvents.asSharedFlow()

    fun d(message: String, tag: String = "App", throwable: Throwable? = null) {
        // 同时使用 Napier 输出到系统日志
        Napier.d(message, throwable, tag)
        // 并发送到开发者选项
        emitLog(LogLevel.DEBUG, message, tag, throwable)
    }

    fun i(message: String, tag: String = "App", throwable: Throwable? = null) {
        Napier.i(message, throwable, tag)
        emitLog(LogLevel.INFO, message, tag, throwable)
    }

    fun w(message: String, tag: String = "App", throwable: Throwable? = null) {
        Napier.w(message, throwable, tag)
        emitLog(LogLevel.WARNING, message, tag, throwable)
    }

    fun e(message: String, tag: String = "App", throwable: Throwable? = null) {
        Napier.e(message, throwable, tag)
        emitLog(LogLevel.ERROR, message, tag, throwable)
    }

    private fun emitLog(level: LogLevel, message: String, tag: String, throwable: Throwable?) {
        val currentTime = Clock.System.now()
            .toLocalDateTime(TimeZone.currentSystemDefault())
        // Each field is zero-padded; for example, 14:03:09 with 7,000,000 ns becomes
        // "14:03:09.007".
        val timestamp = "${currentTime.hour.toString().padStart(2, '0')}:" +
                       "${currentTime.minute.toString().padStart(2, '0')}:" +
                       "${currentTime.second.toString().padStart(2, '0')}." +
                       "${(currentTime.nanosecond / 1_000_000).toString().padStart(3, '0')}"

        val logEvent = AppLogEvent(
            level = level,
            message = message,
            tag = tag,
            timestamp = timestamp,
            throwable = throwable
        )

        // With no collectors the event is dropped; when a slow collector has filled all 100 slots,
        // tryEmit returns false and this event is lost.
        _logEvents.tryEmit(logEvent)
    }
}
