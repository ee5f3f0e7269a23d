/*
 * Streams an HTTP resource into a local file and reports it as a cold Flow of DownloadProgress,
 * saving progress through SessionManager so that a paused transfer can continue later with a Range
 * request. downloadFile opens a channelFlow on the IO dispatcher. downloadFileFlow picks the
 * target file and checks whether the stored session allows resuming. downloadWithProgress then
 * opens the connection, copies the bytes and emits Completed, Paused, Cancelled or Failed. The
 * three volatile fields are shared between the collecting coroutine and callers of the pause and
 * cancel methods, and they track one download at a time.
 */
package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.DownloadSession
import io.github.aakira.napier.Napier
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlin.time.ExperimentalTime

/**
 * Download Executor - Handles HTTP file download operations
 *
 * Responsibilities:
 * - Execute file downloads with progress tracking
 * - Support resume from partial downloads
 * - Handle download pause/resume/cancel operations
 * - Emit progress updates during download
 */
class DownloadExecutor(
    private val fileOperations: FileOperations
) {
    /**
     * Written by downloadWithProgress and disconnected from another thread by pause or cancel,
     * which ends a read that is blocked on the socket; volatile makes the new connection visible
     * to those callers.
     */
    @Volatile
    private var currentConnection: HttpURLConnection? = null
    /**
     * The copy loop runs only while this is true; it is set just before downloadWithProgress and
     * cleared by pause, cancel and the finally block.
     */
    @Volatile
    private var isDownloading = false
    /**
     * Read after the copy loop stops or throws to tell a pause apart from a cancel or an error;
     * only pauseDownloadSync sets it.
     */
    @Volatile
    private var isPausing = false

    /**
     * Download file with progress tracking
     *
     * @param url Download URL
     * @param fileName File name for download
     * @param destinationPath Target directory path (optional)
     * @param sessionManager Session manager for progress persistence
     * @return Flow of download progress updates
     */
    suspend fun downloadFile(
        url: String,
        fileName: String,
        destinationPath: String?,
        sessionManager: SessionManager
    ): Flow<DownloadProgress> = channelFlow {
        // Resets the flag so that a pause left over from an earlier run cannot make this run's
        // stop look like a pause.
        isPausing = false
        // channelFlow lets the helpers call send directly, and flowOn(Dispatchers.IO) moves the
        // blocking socket and file work off the collector's dispatcher.
        downloadFileFlow(url, fileName, destinationPath, sessionManager)
    }.flowOn(Dispatchers.IO)

    /**
     * Downloads a file into the producer scope, resuming a matching paused session when possible.
     */
    @OptIn(ExperimentalTime::class)
    private suspend fun ProducerScope<DownloadProgress>.downloadFileFlow(
        url: String,
        fileName: String,
        destinationPath: String?,
        sessionManager: SessionManager
    ) {
        // This catch covers the setup steps, such as session lookup, validation and directory
        // creation; downloadWithProgress catches its own exceptions.
        try {
            // Determine download directory - use the downloads directory if destinationPath is null
            val downloadDir = if (destinationPath != null) {
                File(destinationPath)
            } else {
                fileOperations.downloadsDir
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

            // Resuming needs the same url, the same fileName and a Paused state; any other stored
            // session is cleared below. For example, a paused session for another file name is
            // dropped and the download starts at byte 0.
            if (existingSession != null &&
                existingSession.url == url &&
                existingSession.fileName == fileName &&
                existingSession.state == DownloadState.Paused
            ) {
                // Only resume if the file actually exists
                if (targetFile.exists()) {
                    // Use comprehensive validation to ensure it's safe to resume
                    val canResume =
                        fileOperations.validateDownloadFile(targetFile, existingSession)
                    if (canResume) {
                        // The resume offset comes from the saved session, not from the file's
                        // length, and becomes the start of the Range header.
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
                        // The file is deleted and resumeByte stays 0, so the download restarts
                        // from the beginning.
                        targetFile.delete()
                        sessionManager.clearDownloadSession()
                    }
                } else {
                    Napier.w(
                        "Session exists but file not found - starting fresh download",
                        tag = "DownloadExecutor"
                    )
                    // resumeByte stays 0, so no Range header is sent.
                    sessionManager.clearDownloadSession()
                }
            } else if (existingSession != null) {
                Napier.i("Clearing stale download session", tag = "DownloadExecutor")
                sessionManager.clearDownloadSession()
            }

            // Start new download
            @OptIn(kotlin.time.ExperimentalTime::class)
            sessionManager.markDownloadActive()

            // The copy loop checks this flag on every buffer, so it must be true before
            // downloadWithProgress starts reading.
            isDownloading = true
            downloadWithProgress(
                url,
                targetFile,
                resumeByte,
                fileName,
                downloadDir.absolutePath,
                sessionManager
            )

        } catch (e: Exception) {
            // Reports failure with a DownloadProgress that has only its state set and clears any
            // stored session.
            Napier.e("Download failed: ${e.message}", e, tag = "DownloadExecutor")
            send(
                DownloadProgress(
                    state = DownloadState.Failed
                )
            )
            sessionManager.clearDownloadSession()
        } finally {
            // Runs after success, pause, cancel or failure; disconnect releases the last
            // connection, and the flag stops any later loop check.
            isDownloading = false
            currentConnection?.disconnect()
        }
    }

    /**
     * Download process with progress and resume support
     */
    private suspend fun ProducerScope<DownloadProgress>.downloadWithProgress(
        url: String,
        targetFile: File,
        startByte: Long,
        fileName: String,
        destinationPath: String?,
        sessionManager: SessionManager
    ) {
        try {
            // The cast needs an http or https URL; any other scheme throws here, and the catch
            // below turns that into Failed.
            val connection = URL(url).openConnection() as HttpURLConnection
            currentConnection = connection

            // Set resume header if resuming
            if (startByte > 0) {
                // The open-ended range asks the server for every byte from startByte to the end.
                connection.setRequestProperty("Range", "bytes=$startByte-")
                Napier.i("Resuming download", tag = "DownloadExecutor")
            }

            // Timeouts are in milliseconds: 15 seconds to connect and 30 seconds between reads.
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            connection.connect()

            val responseCode = connection.responseCode
            // On a 206 reply, Content-Range holds the full size. For "bytes 1000-4999/5000", the
            // text after the last slash gives 5000, while Content-Length would give only the 4000
            // bytes that remain. A "*" total fails toLongOrNull, so the code falls back to
            // Content-Length.
            val contentLength = if (startByte > 0 && responseCode == HttpURLConnection.HTTP_PARTIAL) {
                connection.getHeaderField("Content-Range")?.let { range ->
                    range.substringAfterLast('/').toLongOrNull() ?: connection.contentLengthLong
                } ?: connection.contentLengthLong
            } else {
                connection.contentLengthLong
            }

            // A reply outside 2xx throws, and the catch below clears the session and emits Failed
            // unless a pause is under way.
            if (responseCode !in 200..299 && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                throw IOException("HTTP $responseCode: ${connection.responseMessage}")
            }

            // An unknown length, reported by contentLengthLong as -1, stays -1 and makes every
            // progress fraction 0f.
            val totalBytes = if (contentLength > 0) contentLength else -1L
            // If the server ignores Range and answers 200, the whole body arrives again, so
            // counting restarts at 0. Append is then false, so the partial file is overwritten.
            // For example, a resume at byte 1000 that gets a 200 starts from byte 0 with a
            // truncated file.
            var downloadedBytes = if (responseCode == HttpURLConnection.HTTP_PARTIAL) startByte else 0L

            // Save initial session
            val session = DownloadSession(
                url = url,
                fileName = fileName,
                destinationPath = destinationPath,
                totalBytes = totalBytes,
                bytesDownloaded = downloadedBytes,
                state = DownloadState.Downloading
            )
            // The session is saved as Downloading before any bytes are copied, so a crash mid-copy
            // leaves a Downloading session, and the next run treats that as stale.
            sessionManager.saveDownloadSession(session)

            send(DownloadProgress(
                bytesDownloaded = downloadedBytes,
                totalBytes = totalBytes,
                progress = if (totalBytes > 0) downloadedBytes.toFloat() / totalBytes else 0f,
                state = DownloadState.Downloading
            ))

            // Stream download: input → output with progress tracking
            connection.inputStream.use { input ->
                FileOutputStream(targetFile, downloadedBytes > 0).use { output ->
                    val buffer = ByteArray(8192)
                    var bytesRead: Int

                    var lastEmitTime = System.currentTimeMillis()

                    // Cancellation and the pause/cancel flag are checked once per 8192-byte
                    // buffer. A read that is blocked waiting for data ends only when pause or
                    // cancel disconnects the connection, which usually makes read throw into the
                    // catch below.
                    while (isActive && isDownloading) {
                        bytesRead = input.read(buffer)
                        if (bytesRead == -1) break

                        output.write(buffer, 0, bytesRead)
                        downloadedBytes += bytesRead

                        // Emit progress every 500ms
                        val currentTime = System.currentTimeMillis()
                        // Sending progress and saving the session both happen at most about every
                        // 500 ms, so the saved byte count can lag behind the file until the pause
                        // path writes the final value.
                        if (currentTime - lastEmitTime >= 500 || !isActive) {
                            val progress = if (totalBytes > 0) downloadedBytes.toFloat() / totalBytes else 0f

                            send(DownloadProgress(
                                bytesDownloaded = downloadedBytes,
                                totalBytes = totalBytes,
                                progress = progress,
                                state = DownloadState.Downloading
                            ))

                            // Save session progress
                            sessionManager.saveDownloadSession(session.copy(
                                bytesDownloaded = downloadedBytes,
                                state = DownloadState.Downloading
                            ))

                            lastEmitTime = currentTime
                        }
                    }
                }
            }

            // Completed unless paused or cancelled
            if (isActive && isDownloading) {
                // Auto-extract zip files on Windows platform
                val osName = System.getProperty("os.name").lowercase()
                // Extraction runs only on Windows and only for names ending in .zip, in any letter
                // case; other files go straight to Completed.
                if (osName.contains("win") && fileName.endsWith(".zip", ignoreCase = true)) {
                    Napier.i("Downloaded ZIP file, starting extraction", tag = "DownloadExecutor")

                    // Step 1: Transition to Extracting state
                    send(DownloadProgress(
                        bytesDownloaded = downloadedBytes,
                        totalBytes = totalBytes,
                        progress = 1f,
                        state = DownloadState.Extracting
                    ))

                    // Step 2: Extract ZIP file
                    val msiPath = fileOperations.extractZipFile(targetFile)

                    // A null result from extractZipFile is turned into an IOException, so
                    // collectors see Extracting followed by Failed, and the session is cleared.
                    if (msiPath != null) {
                        // Step 3: Transition to Completed state with installer path
                        send(DownloadProgress(
                            bytesDownloaded = downloadedBytes,
                            totalBytes = totalBytes,
                            progress = 1f,
                            state = DownloadState.Completed,
                            extractedExecutablePath = msiPath
                        ))
                    } else {
                        throw IOException("Failed to extract ZIP file or find MSI installer")
                    }
                } else {
                    // Non-ZIP file - transition directly to Completed
                    send(DownloadProgress(
                        bytesDownloaded = downloadedBytes,
                        totalBytes = totalBytes,
                        progress = 1f,
                        state = DownloadState.Completed
                    ))
                }

                // Clear session after successful download
                sessionManager.clearDownloadSession()
                // Reached only after Completed has been sent and the session cleared.
                Napier.i("Download completed: ${targetFile.absolutePath}", tag = "DownloadExecutor")
            } else if (isPausing) {
                // Download was paused - save state for resume
                sessionManager.saveDownloadSession(session.copy(
                    bytesDownloaded = downloadedBytes,
                    state = DownloadState.Paused
                ))
                // The loop ended cleanly with the pause flag set. The stored session keeps
                // downloadedBytes, so the next downloadFile with the same url and fileName resumes
                // from there.
                send(DownloadProgress(
                    bytesDownloaded = downloadedBytes,
                    totalBytes = totalBytes,
                    progress = if (totalBytes > 0) downloadedBytes.toFloat() / totalBytes else 0f,
                    state = DownloadState.Paused
                ))
                Napier.i("Download paused at $downloadedBytes bytes", tag = "DownloadExecutor")
            } else {
                // Download was cancelled - clean up session
                sessionManager.clearDownloadSession()
                // The partial file stays on disk, but with the session cleared the next run starts
                // at 0 and opens the file without append, which overwrites it.
                send(DownloadProgress(
                    bytesDownloaded = downloadedBytes,
                    totalBytes = totalBytes,
                    progress = if (totalBytes > 0) downloadedBytes.toFloat() / totalBytes else 0f,
                    state = DownloadState.Cancelled
                ))
                Napier.i("Download cancelled", tag = "DownloadExecutor")
            }

        } catch (e: Exception) {
            Napier.e("Download error: ${e.message}", e, tag = "DownloadExecutor")
            // A pause disconnects the socket, which usually surfaces here as an exception from
            // read; isPausing shows that it was not a real error.
            if (!isPausing) {
                // Real error - clear session
                sessionManager.clearDownloadSession()
            } else {
                // Paused while reading - save state for resume
                sessionManager.getDownloadSession()?.let { saved ->
                    val bytes = targetFile.length()
                    // downloadedBytes is declared inside the try block and cannot be used here, so
                    // the size on disk stands in for it. For example, a 3 MB partial file is saved
                    // as bytesDownloaded 3145728.
                    sessionManager.saveDownloadSession(saved.copy(
                        bytesDownloaded = bytes,
                        state = DownloadState.Paused
                    ))
                    send(DownloadProgress(
                        bytesDownloaded = bytes,
                        totalBytes = saved.totalBytes,
                        progress = if (saved.totalBytes > 0) bytes.toFloat() / saved.totalBytes else 0f,
                        state = DownloadState.Paused
                    ))
                    // Returning skips the Failed emission below; if no session was stored, the
                    // code falls through and reports Failed instead.
                    return
                }
            }

            // This is also reached when a cancel disconnects the socket in the middle of a read,
            // so a cancel can end in Failed rather than Cancelled.
            send(DownloadProgress(
                state = DownloadState.Failed
            ))
        }
    }

    /**
     * Pause current download (synchronous)
     */
    fun pauseDownloadSync() {
        // The flag is set before isDownloading is cleared, so the copy loop, once it sees
        // isDownloading as false, also sees isPausing as true and takes the pause branch.
        isPausing = true
        isDownloading = false
        // Disconnecting ends a read that may be blocked for up to the 30-second read timeout.
        currentConnection?.disconnect()
        Napier.i("Download pause requested", tag = "DownloadExecutor")
    }

    /**
     * Cancel current download (synchronous)
     */
    fun cancelDownloadSync() {
        // With isPausing false, a clean stop of the copy loop takes the Cancelled branch and
        // clears the session.
        isPausing = false
        isDownloading = false
        currentConnection?.disconnect()
        Napier.i("Download cancelled (sync)", tag = "DownloadExecutor")
    }

    /**
     * Pause current download
     */
    suspend fun pauseDownload() {
        // Does no suspending work of its own; it only delegates to the synchronous version.
        pauseDownloadSync()
    }

    /**
     * Cancel current download and clear the saved session
     */
    suspend fun cancelDownload(sessionManager: SessionManager) {
        cancelDownloadSync()
        // Clears the session at once, without waiting for the download coroutine to reach its own
        // cancel branch.
        sessionManager.clearDownloadSession()
    }
}
