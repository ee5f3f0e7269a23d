/*
 * Keeps at most one download session in memory and decides whether it can be resumed. initialize
 * drops the session, empties the downloads folder, recreates the extract folder and raises a
 * start-up flag. While that flag is up, getDownloadSession returns null; only markDownloadActive
 * lowers it. hasActiveDownload and resumeDownloadFromSession both accept only a Paused session
 * whose file exists on disk and passes FileOperations validation, and clear the session otherwise.
 * Resuming hands the session's url, file name and destination to DownloadExecutor.downloadFile
 * together with this manager.
 */
package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.DownloadSession

import io.github.aakira.napier.Napier

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * Session manager using app lifecycle.
 * Only stores current download session in memory - no persistent storage needed
 */
class SessionManager(
    private val fileOperations: FileOperations
) {

    /**
     * Replaced whole by saveDownloadSession and set to null by initialize, clearDownloadSession
     * and any failed resume check.
     */
    private var currentSession: DownloadSession? = null
    /**
     * Stays true from construction or initialize until markDownloadActive is called, and blocks
     * getDownloadSession meanwhile.
     */
    private var isAppJustStarted = true

    /**
     * Initialize and cleanup download folders when app starts
     */
    suspend fun initialize() {
        // The session is dropped before the folders are wiped, so none is left naming files the
        // cleanup deletes.
        currentSession = null
        cleanupDownloadFolders()
        // Raised again after cleanup, so an earlier markDownloadActive no longer counts after a
        // re-initialize.
        isAppJustStarted = true
        Napier.i("SessionManager initialized - old sessions and folders cleared", tag = "SessionManager")
    }

    /**
     * Save current download session to memory
     */
    suspend fun saveDownloadSession(session: DownloadSession) {
        currentSession = session
        Napier.d("Session saved to memory", tag = "SessionManager")
    }

    /**
     * Get current download session if valid for resuming
     */
    suspend fun getDownloadSession(): DownloadSession? {
        // Never return session if app just started
        if (isAppJustStarted) {
            return null
        }

        // Still null if nothing was saved or the session was cleared since.
        return currentSession
    }

    /**
     * Clear download session from memory
     */
    suspend fun clearDownloadSession() {
        currentSession = null
        Napier.d("Download session cleared from memory", tag = "SessionManager")
    }

    /**
     * Cleanup download folders when app starts
     */
    private suspend fun cleanupDownloadFolders() {
        // Deletion and directory listing run on the IO dispatcher, off the caller's thread.
        withContext(Dispatchers.IO) {
            try {
                if (fileOperations.downloadsDir.exists()) {
                    // Only the folder's entries are removed and the folder itself is kept. A null
                    // result from listFiles skips the loop.
                    fileOperations.downloadsDir.listFiles()?.forEach { file ->
                        try {
                            // Each entry has its own try, so an exception on one entry does not
                            // stop the deletion of the rest.
                            if (file.isDirectory) {
                                file.deleteRecursively()
                            } else {
                                file.delete()
                            }
                            Napier.d("Deleted: ${file.name}", tag = "SessionManager")
                        } catch (e: Exception) {
                            Napier.w("Failed to delete ${file.name}: ${e.message}", tag = "SessionManager")
                        }
                    }
                    Napier.i("Downloads folder cleaned on app start", tag = "SessionManager")
                }

                if (fileOperations.extractDir.exists()) {
                    // Unlike the downloads folder, the extract folder is deleted whole and
                    // recreated empty. It is not created if it was missing to begin with.
                    fileOperations.extractDir.deleteRecursively()
                    fileOperations.extractDir.mkdirs()
                    Napier.i("Extracted folder cleaned on app start", tag = "SessionManager")
                }
            } catch (e: Exception) {
                // An exception outside the per-entry try ends the cleanup here, so the extract
                // folder step may be skipped.
                Napier.e("Error cleaning up folders on app start: ${e.message}", e, tag = "SessionManager")
            }
        }
    }

    /**
     * Mark that download has been started
     */
    fun markDownloadActive() {
        // Needed after initialize before getDownloadSession can return a saved session.
        isAppJustStarted = false
    }

    /**
     * Check if there is a paused download with a valid file that can be resumed.
     * Sessions in any other state are cleared.
     */
    suspend fun hasActiveDownload(): Boolean {
        // With no session the answer is false and the disk is not checked.
        val session = currentSession ?: return false

        return when (session.state) {
            DownloadState.Paused -> {
                // A null destinationPath falls back to downloadsDir. For example, "/data/x" with
                // file name "a.zip" gives /data/x/a.zip.
                val targetDir = session.destinationPath?.let { File(it) }
                    ?: fileOperations.downloadsDir
                val targetFile = File(targetDir, session.fileName)
                if (targetFile.exists()) {
                    val isValid = fileOperations.validateDownloadFile(targetFile, session)
                    if (isValid) {
                        true
                    } else {
                        // File is corrupted - clear the session
                        Napier.w("Paused download file is corrupted - clearing session", tag = "SessionManager")
                        // The session is cleared before the invalid file is deleted.
                        clearDownloadSession()
                        targetFile.delete()
                        false
                    }
                } else {
                    // File doesn't exist - session is invalid
                    Napier.w("Paused download file not found - clearing session", tag = "SessionManager")
                    clearDownloadSession()
                    false
                }
            }
            // These states clear the session, Downloading included, so only a Paused session can
            // return true.
            DownloadState.Downloading,
            DownloadState.Failed,
            DownloadState.Cancelled,
            DownloadState.Completed -> {
                // Non-resumable states - clear the session
                Napier.i("Clearing session for ${session.state} download", tag = "SessionManager")
                clearDownloadSession()
                false
            }
            else -> false
        }
    }

    /**
     * Resume download from current session
     */
    suspend fun resumeDownloadFromSession(downloadExecutor: DownloadExecutor): Flow<DownloadProgress>? {
        // Repeats the Paused, exists and valid checks of hasActiveDownload, so the file is checked
        // again even right after a true result.
        val session = currentSession ?: return null

        // Only resume actually paused downloads
        when (session.state) {
            DownloadState.Paused -> {
                val targetDir = session.destinationPath?.let { File(it) }
                    ?: fileOperations.downloadsDir
                val targetFile = File(targetDir, session.fileName)

                if (targetFile.exists()) {
                    val isValid = fileOperations.validateDownloadFile(targetFile, session)
                    if (isValid) {
                        Napier.i("Resuming paused download", tag = "SessionManager")
                        // The session is left as is. The executor gets this manager and the
                        // session's original destinationPath, which may be null.
                        return downloadExecutor.downloadFile(
                            session.url,
                            session.fileName,
                            session.destinationPath,
                            this
                        )
                    } else {
                        Napier.w("Cannot resume - file validation failed. Deleting corrupted file and clearing session.", tag = "SessionManager")
                        targetFile.delete()
                        clearDownloadSession()
                        return null
                    }
                } else {
                    Napier.w("Cannot resume - file not found. Clearing session.", tag = "SessionManager")
                    clearDownloadSession()
                    return null
                }
            }

            else -> {
                // All other states - clear session
                Napier.i("Cannot resume ${session.state} download - clearing session", tag = "SessionManager")
                // Unlike hasActiveDownload, whose else branch keeps the session, every state other
                // than Paused clears it here.
                clearDownloadSession()
                return null
            }
        }
    }
}
