/*
 * Bridges Napier logging into a Kotlin flow. startPlatformLogging installs a FlowAntiLog as a
 * Napier antilog. That antilog turns each log call into a DeveloperLog and emits it into a shared
 * flow from a coroutine on the IO dispatcher. stopPlatformLogging removes the antilog, cancels the
 * scope and clears isLogging, so a later start builds a fresh scope.
 */
package com.ixnebex.lanbeza.logging

import com.ixnebex.lanbeza.logging.LogLevel as LVL
import io.github.aakira.napier.Antilog
import io.github.aakira.napier.LogLevel
import io.github.aakira.napier.Napier
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 日志收集器
 *
 * 使用 Napier 的 Antilog 机制从所有 Napier.d/i/w/e 调用自动采集日志。
 */
internal class PlatformLogger {
    private var isLogging = false

    /**
     * With no replay, logs emitted while nobody collects are dropped, so callers only see logs
     * from after they subscribe.
     */
    private val _logFlow = MutableSharedFlow<DeveloperLog>()
    private val logFlow: SharedFlow<DeveloperLog> = _logFlow.asSharedFlow()

    /**
     * Replaced on each start, because a scope cancelled by stopPlatformLogging can no longer
     * launch coroutines.
     */
    private var scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var flowAntiLog: Antilog? = null

    /**
     * 开始 Desktop 平台日志采集
     *
     * @return 日志数据流（无法读取历史日志，仅返回后续新增的日志）
     */
    fun startPlatformLogging(): Flow<DeveloperLog> {
        Napier.d("[DesktopLogger] Starting Desktop platform logging", tag = "PlatformLogger")

        // A repeated start returns the same flow without adding a second antilog, which would
        // otherwise deliver every log twice.
        if (isLogging) return logFlow

        isLogging = true

        try {
            // 添加自定义的 FlowAntiLog，它会将日志发送到 MutableSharedFlow
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
            val antiLog = FlowAntiLog(scope) { log ->
                _logFlow.emit(log)
            }
            Napier.base(antiLog)
            flowAntiLog = antiLog
        } catch (e: Exception) {
            Napier.e("[DesktopLogger] Error starting Desktop platform logging: ${e.message}", tag = "PlatformLogger")
        }

        return logFlow
    }

    /**
     * 停止 Desktop 平台日志采集
     */
    fun stopPlatformLogging() {
        Napier.d("[DesktopLogger] Stopping Desktop platform logging", tag = "PlatformLogger")

        // takeLogarithm detaches only this antilog from Napier.
        flowAntiLog?.let { Napier.takeLogarithm(it) }
        flowAntiLog = null

        // 取消协程作用域
        scope.cancel()

        isLogging = false
    }

    /**
     * Napier Antilog 实现，将日志发送到 Flow
     */
    private class FlowAntiLog(
        private val scope: CoroutineScope,
        private val collector: suspend (DeveloperLog) -> Unit
    ) : Antilog() {

        override fun performLog(
            priority: LogLevel,
            tag: String?,
            throwable: Throwable?,
            message: String?
        ) {
            // Message "x" with a throwable gives "x\n" plus the stack trace; a null message with
            // no throwable gives an empty string.
            val logMsg = buildString {
                if (!message.isNullOrEmpty()) {
                    append(message)
                }
                if (throwable != null) {
                    append("\n")
                    append(throwable.stackTraceToString())
                }
            }

            // A new formatter per call, since SimpleDateFormat is not thread-safe and performLog
            // may run on any thread.
            val time = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
            // Any other Napier priority falls back to DEBUG.
            val level = when (priority) {
                LogLevel.VERBOSE -> LVL.VERBOSE
                LogLevel.DEBUG -> LVL.DEBUG
                LogLevel.INFO -> LVL.INFO
                LogLevel.WARNING -> LVL.WARNING
                LogLevel.ERROR -> LVL.ERROR
                else -> LVL.DEBUG
            }
            val tagStr = tag ?: "App"

            // The thread name is read here, on the caller's thread, before switching to the
            // coroutine.
            val developerLog = DeveloperLog(
                timestamp = time,
                level = level,
                tag = tagStr,
                message = logMsg,
                threadName = Thread.currentThread().name
            )

            // 在后台线程发送到 Flow
            scope.launch {
                collector(developerLog)
            }
        }
    }
}
