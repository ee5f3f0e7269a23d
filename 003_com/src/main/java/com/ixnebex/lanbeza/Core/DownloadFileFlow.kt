package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.DownloadSession
import io.github.aakira.napier.Napier
import java.io.File
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.channels.ProducerScope

/**
 * Downloads a file into the producer scope, resuming a matching paused session when possible.
 */
@OptIn(ExperimentalTime::class)
internal suspend fun ProducerScope<DownloadProgress>.downloadFileFlow(
    executor: DownloadExecutor,
    url: String,
    fileName: String,
    destinationPath: String?,
    sessionManager: SessionManager
) {
    try {
        // Determine download directory - use the downloads directory if destinationPath is null
        val downloadDir = if (destinationPath != null) {
            File(destinationPath)
        } else {
            executor.fileOperations.getDownloadsDir()
        }

        // Create directory if needed
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }

        // Construct full file path including filename
        val targetFile = File(downloadDir, fileName)

        // Check for existing session to resume
        var resumeByte = 0L
        val existingSession: DownloadSession? = sessionManager.getDownloadSession()

        // A session is resumed only if the URL, file name and Paused state all match; any other
        // saved session is cleared below so it cannot be resumed against a different file.
        if (existingSession != null &&
            existingSession.url == url &&
            existingSession.fileName == fileName &&
            existingSession.state == DownloadState.Paused
        ) {
            // Only resume if the file actually exists
            if (targetFile.exists()) {
                // Use comprehensive validation to ensure it's safe to resume
                val canResume =
                    executor.fileOperations.validateDownloadFile(targetFile, existingSession)
                if (canResume) {
                    // The offset comes from the session: with 1048576 bytes saved, the transfer
                    // continues at byte 1048576.
                    resumeByte = existingSession.bytesDownloaded
                    Napier.i(
                        "Download will resume from byte $resumeByte",
                        tag = "DownloadExecutor"
                    )
                } else {
                    Napier.w(
                        "Download file validation failed - deleting corrupted file and starting fresh",
                        tag = "DownloadExecutor"
                    )
                    // The file and its session are removed together, leaving resumeByte at 0 so
                    // the download restarts from the beginning.
                    targetFile.delete()
                    sessionManager.clearDownloadSession()
                }
            } else {
                Napier.w(
                    "Session exists but file not found - starting fresh download",
                    tag = "DownloadExecutor"
                )
                sessionManager.clearDownloadSession()
            }
        } else if (existingSession != null) {
            Napier.i("Clearing stale download session", tag = "DownloadExecutor")
            sessionManager.clearDownloadSession()
        }

        // Start new download
        @OptIn(kotlin.time.ExperimentalTime::class)
        sessionManager.markDownloadActive()

        executor.isDownloading = true
        executor.downloadWithProgress(
            this,
            url,
            targetFile,
            resumeByte,
            fileName,
            downloadDir.absolutePath,
            sessionManager
        )

    } catch (e: Exception) {
        Napier.e("Download failed: ${e.message}", e, tag = "DownloadExecutor")
        // On any exception the collector receives a Failed state and the session is dropped, so
        // the next call starts fresh instead of resuming.
        send(
            DownloadProgress(
                state = DownloadState.Failed
            )
        )
        sessionManager.clearDownloadSession()
    } finally {
        // Runs on success, failure and cancellation alike, so the flag is reset and any open
        // connection is closed however the download ends.
        executor.isDownloading = false
        executor.currentConnection?.disconnect()
    }
}
