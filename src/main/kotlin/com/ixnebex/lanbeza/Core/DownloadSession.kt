/*
 * Serializable record of one download: source URL, file name, optional destination path, byte
 * counts and current DownloadState.
 */
package com.ixnebex.lanbeza.Core

import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable

/**
 * If not supplied, timestamp defaults to the current clock time in epoch milliseconds, and
 * downloadId defaults to -1.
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
    val downloadId: Long = -1L,
)
