/*
 * Serializable enum naming the states a download session can be in.
 */
package com.ixnebex.lanbeza.Core

import kotlinx.serialization.Serializable

@Serializable
enum class DownloadState {
    Idle,
    Downloading,
    Completed,
    Failed,
    Paused,
    Cancelled
}
