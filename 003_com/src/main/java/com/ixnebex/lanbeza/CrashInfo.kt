package com.ixnebex.lanbeza

import kotlinx.serialization.Serializable

/**
 * Data class to hold crash information for serialization
 */
@Serializable
data class CrashInfo(
    val message: String?,
    val stackTrace: String,
    val timestamp: Long,
    val threadName: String
)
