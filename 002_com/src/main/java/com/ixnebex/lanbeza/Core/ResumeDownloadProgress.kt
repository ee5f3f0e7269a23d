/*
 * Sends one Completed event for the session, giving totalBytes as both the downloaded and the
 * total size, with percentage 1.0.
 */
package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.DownloadSession
import kotlinx.coroutines.channels.ProducerScope

suspend fun resumeDownloadProgress(
    session: DownloadSession,
    producer: ProducerScope<DownloadProgress>
) {
    producer.send(
        DownloadProgress(
            bytesDownloaded = session.totalBytes,
            totalBytes = session.totalBytes,
            percentage = 1.0f,
            state = DownloadState.Completed
        )
    )
}
