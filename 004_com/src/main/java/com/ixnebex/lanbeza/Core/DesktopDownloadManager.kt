/*
 * Implements the download manager for the desktop JVM by handing each URL to the system browser or
 * an OS command instead of fetching bytes itself. The returned progress flow holds a single
 * Completed or Failed value. installApk opens the user's Downloads folder. The download session is
 * stored as JSON in one file under the home directory, and saveDownloadSession, getDownloadSession
 * and clearDownloadSession all use that file, log their own exceptions and never throw.
 * Active-download and resume queries return fixed answers, so nothing is tracked after the
 * hand-off.
 */
package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier
import java.awt.Desktop
import java.io.File
import java.net.URI
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.serialization.json.Json

/**
 * 桌面平台(JVM)的下载管理器实现
 * 使用系统默认浏览器打开下载链接
 */
class DesktopDownloadManager : DownloadManager {
    
    /**
     * ignoreUnknownKeys lets a session file that has extra fields still decode instead of
     * throwing.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * The parent directory may not exist until saveDownloadSession creates it.
     */
    private val sessionFile = File(System.getProperty("user.home"), ".myapp/download_session.json")
    
    override suspend fun downloadFile(
        url: String,
        fileName: String,
        destinationPath: String?
    ): Flow<DownloadProgress> {
        return try {
            // 在桌面平台，我们简化下载过程：使用系统默认浏览器打开下载链接
            if (!openInBrowser(url)) {
                // Leaves the function directly, so the success log and Completed value below are
                // skipped.
                return flowOf(DownloadProgress(state = DownloadState.Failed))
            }
            Napier.i("Opened download URL in browser", tag = "DesktopDownloadManager")
            // Completed with progress 1.0 means only that the URL was handed off, not that any
            // file arrived.
            flowOf(DownloadProgress(progress = 1.0f, state = DownloadState.Completed))
        } catch (e: Exception) {
            Napier.e("Failed to open download URL: ${e.message}", e, tag = "DesktopDownloadManager")
            flowOf(DownloadProgress(state = DownloadState.Failed))
        }
    }
    
    /**
     * 使用Java Desktop API打开浏览器
     */
    private fun openInBrowser(url: String): Boolean {
        return try {
            // getDesktop() throws when the Desktop API is unsupported, so isDesktopSupported must
            // be checked first; a malformed URL makes URI() throw, which the catch turns into
            // false.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                // 使用Java AWT Desktop API打开URL
                Desktop.getDesktop().browse(URI(url))
                Napier.d("Opened URL using Desktop API: $url", tag = "DesktopDownloadManager")
                true
            } else {
                // 回退方案：使用系统特定命令
                val os = System.getProperty("os.name").lowercase()
                // Chosen by substring of the lowercased os.name: "Windows 11" picks rundll32, "Mac
                // OS X" picks open, and "Linux" falls through to xdg-open.
                val command = when {
                    os.contains("win") -> arrayOf("rundll32", "url.dll,FileProtocolHandler", url)
                    os.contains("mac") -> arrayOf("open", url)
                    else -> arrayOf("xdg-open", url)
                }
                // start() returns once the process launches and its exit code is never read, so
                // true only means a launch; a missing command throws IOException and yields false.
                ProcessBuilder(*command).start()
                Napier.d("Opened URL using OS command ($os): $url", tag = "DesktopDownloadManager")
                true
            }
        } catch (e: Exception) {
            Napier.e("Failed to open URL: ${e.message}", e, tag = "DesktopDownloadManager")
            false
        }
    }
    
    override suspend fun cancelDownload() {
        // 桌面平台使用浏览器下载，无法取消
        Napier.d("Cancel download requested - not applicable for desktop browser downloads", 
            tag = "DesktopDownloadManager")
    }
    
    /**
     * The path is built by concatenation and not checked for existence.
     */
    override fun getDownloadPath(): String {
        return System.getProperty("user.home") + "/Downloads"
    }
    
    override suspend fun installApk(filePath: String): Boolean {
        // 尝试打开下载目录
        try {
            // Desktop.open throws if the folder is missing, which the catch logs before returning
            // false.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                val downloadsDir = java.io.File(getDownloadPath())
                Desktop.getDesktop().open(downloadsDir)
                Napier.i("Opened downloads folder", tag = "DesktopDownloadManager")
                return true
            } else {
                Napier.w("Desktop API not supported for opening downloads folder",
                    tag = "DesktopDownloadManager")
            }
        } catch (e: Exception) {
            Napier.e("Failed to open downloads folder: ${e.message}", e, 
                tag = "DesktopDownloadManager")
        }
        // Reached when the OPEN action is unsupported or opening failed.
        return false
    }
    
    override suspend fun saveDownloadSession(session: DownloadSession) {
        try {
            // Creates the parent folder so the first save works on a new home directory.
            sessionFile.parentFile?.mkdirs()
            // Overwrites any earlier session, so only the latest one is kept.
            sessionFile.writeText(json.encodeToString(DownloadSession.serializer(), session))
            Napier.d("Download session saved", tag = "DesktopDownloadManager")
        } catch (e: Exception) {
            Napier.e("Failed to save session: ${e.message}", e, tag = "DesktopDownloadManager")
        }
    }
    
    override suspend fun getDownloadSession(): DownloadSession? {
        return try {
            if (sessionFile.exists()) {
                val content = sessionFile.readText()
                // Corrupt or incompatible JSON throws here and ends up as null, the same result as
                // a missing file.
                val session = json.decodeFromString(DownloadSession.serializer(), content)
                Napier.d("Download session loaded", tag = "DesktopDownloadManager")
                session
            } else {
                Napier.d("No existing download session found", tag = "DesktopDownloadManager")
                null
            }
        } catch (e: Exception) {
            Napier.e("Failed to load download session: ${e.message}", e, tag = "DesktopDownloadManager")
            null
        }
    }
    
    override suspend fun clearDownloadSession() {
        try {
            if (sessionFile.exists()) {
                sessionFile.delete()
                Napier.d("Download session cleared", tag = "DesktopDownloadManager")
            }
        } catch (e: Exception) {
            Napier.e("Failed to clear session: ${e.message}", e, tag = "DesktopDownloadManager")
        }
    }
    
    /**
     * Downloads run in the browser, so this manager never sees one in progress.
     */
    override suspend fun hasActiveDownload(): Boolean {
        // 桌面平台简化实现，总是返回false
        return false
    }
    
    override suspend fun resumeDownloadFromSession(): Flow<DownloadProgress>? {
        // 桌面平台简化实现，总是返回null
        return null
    }
}
