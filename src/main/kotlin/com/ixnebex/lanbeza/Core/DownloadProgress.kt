/*
 * Immutable download snapshot holding byte counts, a progress value, the state and an optional
 * extracted executable path.
 */
package com.ixnebex.lanbeza.Core

data class DownloadProgress(
    val bytesDownloaded: Long = 0,
    val totalBytes: Long = 0,
    val progress: Float = 0f,
    val state: DownloadState = DownloadState.Idle,
    val extractedExecutablePath: String? = null,
)
