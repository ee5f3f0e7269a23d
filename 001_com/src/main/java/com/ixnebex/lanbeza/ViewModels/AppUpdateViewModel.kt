/*
 * Connects the update repository to the UI. It re-exposes the repository's version, download and
 * install state, and turns repository events into dialogs and toasts through the global dialog
 * view model. Four coroutines started in init run for the view model's lifetime: one mirrors the
 * force-update flag onto the force-update dialog, one maps each toast event to a localized or
 * fixed message, and two react to login completion and logout by setting or clearing session
 * flags. Download controls pass straight to the repository, with startDownload first reading the
 * current user role.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Repository.AppUpdateRepository
import com.ixnebex.lanbeza.ui.theme.LocaleManager

import io.github.aakira.napier.Napier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * App Update ViewModel - 应用更新管理
 *
 * 职责：
 * - 暴露应用版本和更新状态
 * - 下载和安装更新
 * - 处理强制/可选更新对话框
 */
class AppUpdateViewModel(
    private val repository: AppUpdateRepository,
    private val globalDialogViewModel: GlobalDialogViewModel,
    private val userViewModel: UserViewModel,
    private val localeManager: LocaleManager
) : ViewModel() {
    
    companion object {
        private const val TAG = "[AppUpdateVM]"
    }
    
    // 从 repository 暴露的状态
    val versionInfo = repository.versionInfo
    val updateLog = repository.updateLog
    val forceUpdateNeeded = repository.forceUpdateNeeded
    val updateAvailable = repository.updateAvailable
    val downloadProgress = repository.downloadProgress
    val isDownloading = repository.isDownloading
    val isExtracting = repository.isExtracting
    val isInstalling = repository.isInstalling
    val downloadedFilePath = repository.downloadedFilePath
    val extractedExecutablePath = repository.extractedExecutablePath
    val showInstallButton = repository.showInstallButton
    val canResumeDownload = repository.canResumeDownload
    
    // 更新交互状态
    
    /**
     * 是否需要在登录后显示更新对话框
     */
    private val _shouldShowUpdateAfterLogin = MutableStateFlow(false)
    /**
     * Set true by markUpdateForPostLogin, which also runs after a successful post-auth init, and
     * cleared on logout. While true, checkIfShouldShowUpdateDialog shows the optional dialog even
     * for a version the caller already recorded as shown.
     */
    val shouldShowUpdateAfterLogin: StateFlow<Boolean> = _shouldShowUpdateAfterLogin.asStateFlow()
    
    /**
     * 是否已经显示过更新对话框（本次会话内避免重复显示）
     */
    private val _dialogShownThisSession = MutableStateFlow(false)
    /**
     * Set by markUpdateDialogAsShown and cleared on logout through resetUpdateDialogState. It is
     * exposed read-only so callers can check it.
     */
    val dialogShownThisSession: StateFlow<Boolean> = _dialogShownThisSession.asStateFlow()
    
    init {
        // 监听强制更新状态，自动显示更新对话框
        if (repository.forceUpdateNeeded.value) {
            globalDialogViewModel.showForceUpdateDialog()
        }

        viewModelScope.launch {
            // Mirrors every value of the flag: true shows the force-update dialog and false hides
            // it, so clearing the force flag also dismisses the dialog.
            repository.forceUpdateNeeded.collect { isForceUpdate ->
                if (isForceUpdate) {
                    globalDialogViewModel.showForceUpdateDialog()
                } else {
                    globalDialogViewModel.hideForceUpdateDialog()
                }
            }
        }

        viewModelScope.launch {
            repository.toastEvent.collect { event ->
                when (event) {
                    is AppUpdateRepository.UpdateToastEvent.DownloadStarted -> {
                        // A non-empty url on DownloadStarted selects a fixed message about the
                        // alternate address. An empty url uses the localized download-started
                        // text.
                        globalDialogViewModel.mToast.postValue(
                            if (event.url.isNotEmpty()) {
                                "更新包下载已启动 (备用地址)..."
                            } else {
                                currentString(localeManager).toast_download_started
                            }
                        )
                    }
                    is AppUpdateRepository.UpdateToastEvent.DownloadCompleted -> {
                        globalDialogViewModel.mToast.postValue(
                            "${currentString(localeManager).toast_download_completed}: ${event.filePath}"
                        )
                    }
                    is AppUpdateRepository.UpdateToastEvent.DownloadFailed -> {
                        globalDialogViewModel.mToast.postValue(
                            "${currentString(localeManager).toast_download_failed}: ${event.error}"
                        )
                    }
                    is AppUpdateRepository.UpdateToastEvent.DownloadResumed -> {
                        // Dividing by 1024 twice converts the byte offset to megabytes, so a
                        // position of 10,485,760 is reported as 10MB.
                        val position = event.position / 1024 / 1024 // MB
                        globalDialogViewModel.mToast.postValue(
                            "下载已恢复 (从 ${position}MB 继续)..."
                        )
                    }
                    is AppUpdateRepository.UpdateToastEvent.DownloadResumeFailed -> {
                        globalDialogViewModel.mToast.postValue("恢复下载失败: ${event.error}")
                    }
                    is AppUpdateRepository.UpdateToastEvent.DownloadProgress -> {
                        // Each DownloadProgress event posts a new toast, with the percent appended
                        // to the localized downloading text.
                        globalDialogViewModel.mToast.postValue(
                            "${currentString(localeManager).toast_downloading} ${event.percent}%"
                        )
                    }
                    is AppUpdateRepository.UpdateToastEvent.InstallerStarted -> {
                        globalDialogViewModel.mToast.postValue(currentString(localeManager).toast_installer_started)
                    }
                    is AppUpdateRepository.UpdateToastEvent.InstallFailed -> {
                        globalDialogViewModel.mToast.postValue(event.message)
                    }
                }
            }

        }

        viewModelScope.launch {
            AppInitializationEvents.postAuthInitCompleted.collect { success ->
                if (success) {
                    // Only a successful init (true) acts. It marks the post-login flag and
                    // re-shows the force-update dialog if the force flag is still set, so the
                    // dialog reappears after login.
                    markUpdateForPostLogin()
                    if (repository.forceUpdateNeeded.value) {
                        globalDialogViewModel.showForceUpdateDialog()
                    }
                }
            }
        }

        viewModelScope.launch {
            AppInitializationEvents.userLoggedOut.collect {
                // Every logout clears both session flags, so the next login starts with no dialog
                // recorded as shown and no post-login request.
                resetUpdateDialogState()
            }
        }
    }
    
    /**
     * 开始下载更新包
     */
    fun startDownload() {
        // The role is read when the call is made and passed to the repository with the download
        // request.
        val userRole = userViewModel.getCurrentUserRole()
        repository.startDownload(userRole)
    }
    
    /**
     * 恢复下载
     */
    fun resumeDownload() {
        repository.resumeDownload()
    }
    
    /**
     * 暂停下载
     */
    fun pauseDownload() {
        repository.pauseDownload()
    }
    
    /**
     * 取消下载
     */
    fun cancelDownload() {
        repository.cancelDownload()
    }
    
    /**
     * 安装更新
     */
    fun installUpdate() {
        // Runs on the IO dispatcher inside viewModelScope, so the work is cancelled when the view
        // model is cleared. A false result is only logged here.
        viewModelScope.launch(Dispatchers.IO) {
            val success = repository.installUpdate()
            if (!success) {
                Napier.e("Failed to start installation", tag = TAG)
            }
        }
    }
    
    /**
     * 检查是否应该显示更新对话框
     */
    fun checkIfShouldShowUpdateDialog(lastShownVersion: String?) {
        val latestVersion = versionInfo.value?.latestVersion
        val isUpdateAvailable = updateAvailable.value
        val isForceUpdate = forceUpdateNeeded.value
        val shouldShowAfterLogin = _shouldShowUpdateAfterLogin.value
        
        // Nothing is shown when there is no update. Nothing is shown for a forced update either,
        // because the force-update dialog from init covers that case.
        if (!isUpdateAvailable || isForceUpdate) {
            return
        }
        
        // The dialog shows when the latest version is known and any of these hold: the caller has
        // no record, the recorded version differs, or the post-login flag is set. For example,
        // with lastShownVersion "2.1" and latest "2.1", the dialog stays hidden unless the user
        // has just logged in.
        if (latestVersion != null && 
            (lastShownVersion == null || lastShownVersion != latestVersion || shouldShowAfterLogin)) {
            globalDialogViewModel.showOptionalUpdateDialog(latestVersion)
        }
    }
    
    /**
     * 关闭可选更新对话框
     * 
     * 用户主动关闭对话框时，停止下载任务（如果正在下载）
     */
    fun dismissOptionalUpdateDialog() {
        // 用户取消下载，停止现有下载任务
        repository.cancelDownload()
    }
    
    /**
     * 重置更新对话框状态
     */
    fun resetUpdateDialogState() {
        _shouldShowUpdateAfterLogin.value = false
        _dialogShownThisSession.value = false
    }
    
    /**
     * 标记需要在登录后显示更新对话框
     */
    fun markUpdateForPostLogin() {
        _shouldShowUpdateAfterLogin.value = true
    }
    
    /**
     * 标记对话框已显示
     */
    fun markUpdateDialogAsShown() {
        _dialogShownThisSession.value = true
    }
}
