/*
 * Implements DownloadManager by handing every call to four helpers built once per instance around
 * one shared FileOperations. The session manager is passed to the executor for downloads and
 * cancellation, and the executor is passed to the session manager for resuming. This way, saved
 * sessions and running downloads use the same objects.
 */
package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.DownloadSession
import kotlinx.coroutines.flow.Flow

/**
 * Desktop 平台 DownloadManager 實現
 * 
 * 模块化结构：
 * - DownloadExecutor: 下载执行
 * - FileOperations: 文件操作
 * - SessionManager: 会话管理
 * - InstallHandler: 安装处理
 */
class DesktopDownloadManager : DownloadManager {
    
    /**
     * This is created first because the other three helpers take it in their constructors, and the
     * field order here is the order they are built in.
     */
    private val fileOperations = FileOperations()
    private val downloadExecutor = DownloadExecutor(fileOperations)
    private val sessionManager = SessionManager(fileOperations)
    /**
     * This is built last because it needs both the session manager and the file operations.
     */
    private val installHandler = InstallHandler(sessionManager, fileOperations)
    
    override suspend fun downloadFile(
        url: String,
        fileName: String,
        destinationPath: String?
    ): Flow<DownloadProgress> {
        return downloadExecutor.downloadFile(url, fileName, destinationPath, sessionManager)
    }
    
    override fun cancelDownloadSync() {
        downloadExecutor.cancelDownloadSync()
    }
    
    override suspend fun pauseDownload() {
        downloadExecutor.pauseDownload()
    }
    
    override suspend fun cancelDownload() {
        // Unlike pauseDownload, cancellation is given the session manager, so it can act on the
        // saved session as well.
        downloadExecutor.cancelDownload(sessionManager)
    }
    
    override fun getDownloadPath(): String {
        return fileOperations.downloadsDir.absolutePath
    }
    
    override fun getFullDownloadPath(fileName: String): String {
        return fileOperations.getFullDownloadPath(fileName)
    }
    
    override suspend fun installApk(filePath: String): Boolean {
        return installHandler.installApk(filePath)
    }
    
    override suspend fun saveDownloadSession(session: DownloadSession) {
        sessionManager.saveDownloadSession(session)
    }
    
    override suspend fun getDownloadSession(): DownloadSession? {
        return sessionManager.getDownloadSession()
    }
    
    override suspend fun clearDownloadSession() {
        sessionManager.clearDownloadSession()
    }
    
    override suspend fun hasActiveDownload(): Boolean {
        return sessionManager.hasActiveDownload()
    }
    
    override suspend fun resumeDownloadFromSession(): Flow<DownloadProgress>? {
        // The result may be null, so callers must handle a missing flow; the passed executor does
        // the actual downloading.
        return sessionManager.resumeDownloadFromSession(downloadExecutor)
    }
    
    override suspend fun initialize() {
        sessionManager.initialize()
    }
}
