package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.DownloadSession
import kotlinx.coroutines.flow.Flow

/**
 * Interface for managing file downloads.
 * Supports resume capability and progress tracking.
 */
interface DownloadManager {

    /**
     * Download a file from the given URL with resume capability.
     *
     * @param url The download URL
     * @param fileName The filename to save the file
     * @param destinationPath Optional custom destination path
     * @return Flow of DownloadProgress updates.
     */
    suspend fun downloadFile(
        url: String,
        fileName: String,
        destinationPath: String? = null
    ): Flow<DownloadProgress>

    /**
     * Pause the current download.
     */
    suspend fun pauseDownload()

    /**
     * Cancel the active download.
     */
    suspend fun cancelDownload()

    /**
     * Cancel the active download without suspending.
     */
    fun cancelDownloadSync()

    /**
     * Get the default download directory path.
     */
    fun getDownloadPath(): String

    /**
     * Get the full path of the given file in the download directory.
     */
    fun getFullDownloadPath(fileName: String): String

    /**
     * Install an APK file.
     * @param filePath The path to the APK file to install
     * @return true if installation was initiated successfully, false otherwise
     */
    suspend fun installApk(filePath: String): Boolean

    /**
     * Save a download session for persistence.
     */
    suspend fun saveDownloadSession(session: DownloadSession)

    /**
     * Retrieve the current saved download session, if any.
     */
    suspend fun getDownloadSession(): DownloadSession?

    /**
     * Clear the saved download session.
     */
    suspend fun clearDownloadSession()

    /**
     * Check if there's an active tracked download.
     */
    suspend fun hasActiveDownload(): Boolean

    /**
     * Resume a paused download using saved session.
     * @return Flow of download progress
     */
    suspend fun resumeDownloadFromSession(): Flow<DownloadProgress>?

    /**
     * Initialize the download manager.
     */
    suspend fun initialize()
}
