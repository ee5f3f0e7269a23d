/*
 * Downloads a file into the given directory, or downloadsDir when none is given, and sends its
 * progress through the producer channel using downloadWithProgress. A stored session is resumed
 * from its byte count only if its URL and file name match, the file exists, and its state is
 * Paused or Failed. isDownloading is set for the transfer, and on any exit it is cleared and the
 * connection is disconnected.
 */
package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier
import java.io.File
import kotlinx.coroutines.channels.ProducerScope

suspend fun DesktopDownloadManager.downloadFileProducer(
    destinationPath: String?,
    fileName: String,
    url: String,
    producer: ProducerScope<DownloadProgress>
) {
    try {
        // 确定下载目录
        val targetDir = destinationPath?.let { File(it) } ?: this.downloadsDir
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }
        
        val targetFile = File(targetDir, fileName)

        // 检查是否有下载会话可以恢复
        val existingSession = getDownloadSession()
        val canResume = existingSession != null &&
                existingSession.url == url &&
                existingSession.fileName == fileName &&
                targetFile.exists() &&
                (existingSession.state == DownloadState.Paused || existingSession.state == DownloadState.Failed)

        val startByte = if (canResume && existingSession != null) existingSession.bytesDownloaded else 0L

        isDownloading = true
        
        // 执行下载逻辑
        downloadWithProgress(producer, url, targetFile, startByte, fileName, targetDir.absolutePath)
    } catch (e: Exception) {
        Napier.e("Download failed: ${e.message}", e, "DesktopDownloadManager")
        // Collectors receive a Failed event before the exception propagates.
        producer.send(DownloadProgress(state = DownloadState.Failed))
        throw e
    } finally {
        isDownloading = false
        currentConnection?.disconnect()
    }
}
