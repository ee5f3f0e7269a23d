/*
 * Produces a simulated stream of desktop log entries. Every two seconds a cold flow picks a random
 * level and a random canned message, stamps it with local time, and emits it as a DeveloperLog.
 * Stopping clears a flag and bumps a generation counter that each collection captured at its
 * start. A running loop therefore exits at its next check, after one more emit if it was inside
 * its delay, and a later start begins a fresh loop.
 */
package com.ixnebex.lanbeza.logging

import com.ixnebex.lanbeza.ui.Developer.DeveloperLog
import com.ixnebex.lanbeza.ui.Developer.LogLevel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * 桌面 JVM 平台的模拟日志实现
 */
class PlatformLogger {
    private var isLogging = false
    private var generation = 0

    fun startPlatformLogging(): Flow<DeveloperLog> = flow {
        isLogging = true
        // A later stop bumps generation, so this loop still ends even if a new start has set
        // isLogging back to true.
        val myGeneration = generation
        val desktopLogs = listOf(
            "JVM: Garbage collection completed",
            "Swing: Component repainted",
            "AWT: Event dispatched",
            "System: Property accessed",
            "Thread: Task executed",
            "IO: File operation completed",
            "Network: Socket connection established",
            "Memory: Heap size adjusted",
            "ClassLoader: Class loaded",
            "Security: Permission checked"
        )
        while (isLogging && myGeneration == generation) {
            delay(2000)
            val level = LogLevel.values().random()
            val message = desktopLogs.random()
            val currentTime = Clock.System.now()
                .toLocalDateTime(TimeZone.currentSystemDefault())
            // Each field is zero-padded; for example, 9:05:07 with 42,000,000 ns becomes
            // "09:05:07.042".
            val timestamp = "${currentTime.hour.toString().padStart(2, '0')}:" +
                           "${currentTime.minute.toString().padStart(2, '0')}:" +
                           "${currentTime.second.toString().padStart(2, '0')}." +
                           "${(currentTime.nanosecond / 1_000_000).toString().padStart(3, '0')}"
            emit(
                DeveloperLog(
                    level = level,
                    message = message,
                    tag = "Desktop JVM Log",
                    timestamp = timestamp,
                    platform = "Desktop"
                )
            )
        }
    }

    fun stopPlatformLogging() {
        isLogging = false
        generation++
    }

    fun isSupported(): Boolean = true
}
