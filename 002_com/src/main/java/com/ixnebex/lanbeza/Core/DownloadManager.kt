/*
 * Contract for downloading files as a progress Flow, cancelling, resolving paths and installing a
 * downloaded file. It also saves, reads, clears and resumes from a DownloadSession.
 * getDownloadSession takes no key, so the contract holds at most one session.
 */
package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.DownloadSession
import kotlinx.coroutines.flow.Flow

interface DownloadManager {
    suspend fun downloadFile(
        url: String,
        fileName: String,
        destinationPath: String? = null
    ): Flow<DownloadProgress>
    
    suspend fun cancelDownload()
    
    fun getDownloadPath(): String
    
    fun getFullDownloadPath(fileName: String): String

    suspend fun installApk(filePath: String): Boolean

    suspend fun saveDownloadSession(session: DownloadSession)

    suspend fun getDownloadSession(): DownloadSession?

    suspend fun clearDownloadSession()

    suspend fun hasActiveDownload(): Boolean

    suspend fun resumeDownloadFromSession(): Flow<DownloadProgress>
}
