/*
 * Converts a Throwable into a CrashInfo holding its full stack trace text and the current
 * TimeProvider time.
 */
package com.ixnebex.lanbeza

import com.ixnebex.lanbeza.VPN.TimeProvider

fun Throwable.toCrashInfo(threadName: String = "Unknown"): CrashInfo {
    return CrashInfo(
        message = this.message,
        stackTrace = this.stackTraceToString(),
        timestamp = TimeProvider.currentTimeMillis(),
        threadName = threadName
    )
}
