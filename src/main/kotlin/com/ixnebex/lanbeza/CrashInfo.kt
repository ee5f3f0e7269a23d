/*
 * Serializable crash record that CrashHandler stores as JSON in Preferences.
 */
package com.ixnebex.lanbeza

import kotlinx.serialization.Serializable

@Serializable
data class CrashInfo(
    val message: String?,
    val stackTrace: String,
    val timestamp: Long,
    val threadName: String
)
