/*
 * Carries one logged entry, with an optional throwable, to observers of AppLogger.
 */
package com.ixnebex.lanbeza.logging

import com.ixnebex.lanbeza.ui.Developer.LogLevel

data class AppLogEvent(
    val level: LogLevel,
    val message: String,
    val tag: String,
    val timestamp: String,
    val throwable: Throwable? = null
)
