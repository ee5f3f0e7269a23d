/*
 * Serializable set of download lifecycle states, where Idle is the default state of a new progress
 * snapshot.
 */
package com.ixnebex.lanbeza.Core

import kotlinx.serialization.Serializable

@Serializable
enum class DownloadState {
    Idle,
    Downloading,
    Extracting,
    Completed,
    Failed,
    Paused,
    Cancelled,
}
