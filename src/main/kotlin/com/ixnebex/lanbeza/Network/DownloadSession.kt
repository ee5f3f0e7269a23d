/*
 * Holds one download's URL, file name, byte progress and state as a serializable value,
 * timestamped in epoch milliseconds when created unless a timestamp is given.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.Core.DownloadState
import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding, and copy() keeps the existing timestamp.
 */
@Serializable
data class DownloadSession(
    val url: String,
    val fileName: String,
    val destinationPath: String?,
    val totalBytes: Long,
    val bytesDownloaded: Long,
    val state: DownloadState,
    val timestamp: Long = Clock.System.now().toEpochMilliseconds(),
    val downloadId: Long = -1,
    val extractedExecutablePath: String? = null
)
