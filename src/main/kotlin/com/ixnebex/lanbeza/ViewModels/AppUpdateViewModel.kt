/*
 * Exposes the update repository's state flows to the UI and turns update events into dialogs and
 * toasts. The init block starts four collectors on viewModelScope. One shows the force-update
 * dialog whenever the force flag becomes true. One maps repository toast events to localized
 * messages. One reacts to the end of post-login initialization, and one resets the session flags
 * on logout. Download and install actions pass straight to the repository. The optional-update
 * dialog is decided on demand from the current flow values and the two session flags that only
 * this class writes.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Core.DownloadProgress
import com.ixnebex.lanbeza.Network.AppVersionResponse
import com.ixnebex.lanbeza.Network.UpdateLog
import com.ixnebex.lanbeza.Repository.AppUpdateRepository
import com.ixnebex.lanbeza.Repository.UpdateToastEvent
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings

import io.github.aakira.napier.Napier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 应用更新 ViewModel
 *
 * @description
 * 作为对`AppUpdateRepository`的封装和生命周期管理，负责处理与应用更新相关的用户交互。
 * 它观察来自Repository的状态，并通过`GlobalDialogViewModel`管理UI对话框的显示。
 *
 * 此ViewModel将更新流程的每个环节委托给Repository，
 * 自身专注于UI层面的协调和状态管理。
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

    // 从repository中公开状态
    val versionInfo: StateFlow<AppVersionResponse?> = repository.versionInfo
    /**
     * Each public flow is the repository's own StateFlow instance, so the UI reads repository
     * state directly and nothing here can change it.
     */
    val updateLog: StateFlow<List<UpdateLog>?> = repository.updateLog
    val forceUpdateNeeded: StateFlow<Boolean> = repository.forceUpdateNeeded
    val updateAvailable: StateFlow<Boolean> = repository.updateAvailable
    val downloadProgress: StateFlow<DownloadProgress> = repository.downloadProgress
    val isDownloading: StateFlow<Boolean> = repository.isDownloading
    val isExtracting: StateFlow<Boolean> = repository.isExtracting
    val isInstalling: StateFlow<Boolean> = repository.isInstalling
    val downloadedFilePath: StateFlow<String?> = repository.downloadedFilePath
    val extractedExecutablePath: StateFlow<String?> = repository.extractedExecutablePath
    val showInstallButton: StateFlow<Boolean> = repository.showInstallButton
    val canResumeDownload: StateFlow<Boolean> = repository.canResumeDownload

    /**
     * The backing MutableStateFlows are private and exposed read-only, so only the methods below
     * change these session flags.
     */
    private val _shouldShowUpdateAfterLogin = MutableStateFlow(false)
    val shouldShowUpdateAfterLogin = _shouldShowUpdateAfterLogin.asStateFlow()
    private val _dialogShownThisSession = MutableStateFlow(false)
    val dialogShownThisSession: StateFlow<Boolean> = _dialogShownThisSession.asStateFlow()

    init {
        // 初始检查是否需要强制更新
        if (repository.forceUpdateNeeded.value) {
            globalDialogViewModel.showForceUpdateDialog()
        }

        // 监听强制更新状态变化
        viewModelScope.launch {
            // Collecting a StateFlow first delivers its current value, then later changes. Only
            // true triggers the dialog; a switch back to false does nothing here.
            repository.forceUpdateNeeded.collect { isForce ->
                if (isForce) {
                    globalDialogViewModel.showForceUpdateDialog()
                }
            }
        }

        viewModelScope.launch {
            repository.toastEvent.collect { event ->
                val locale = localeManager.currentLocale.value
                // This when has no else branch, so it compiles only while these two cases cover
                // every UpdateToastEvent; a new event needs its own branch here.
                val message = when(event) {
                    UpdateToastEvent.NOT_ELIGIBLE -> Strings.updateNotEligibleYet(locale)
                    UpdateToastEvent.ALREADY_UP_TO_DATE -> Strings.updateAlreadyUpToDate(locale)
                }
                showToastMessage(message)
            }
        }

        // 监听从登录成功到主界面就绪的完整流程结束事件
        viewModelScope.launch {
            AppInitializationEvents.postAuthInitCompleted.collect { isReady ->
                if (isReady) {
                    // 标记这是一个登录后的检查场景
                    markUpdateForPostLogin()
                    // The post-login mark is set before this check, so a later
                    // checkIfShouldShowUpdateDialog call can show the optional dialog even for a
                    // version already seen.
                    if (repository.forceUpdateNeeded.value) {
                        globalDialogViewModel.showForceUpdateDialog()
                    }
                }
            }
        }

        viewModelScope.launch {
            // On logout both session flags return to false, so the next login starts without a
            // post-login mark.
            AppInitializationEvents.userLoggedOut.collect { isLoggedOut ->
                if (isLoggedOut) {
                    // 使用setter方法来重置状态
                    resetUpdateDialogState()
                }
            }
        }
    }

    /**
     * 启动下载
     */
    fun startDownload() {
        // 从 UserViewModel 获取角色
        val userRole = userViewModel.currentUserRole
        // The role is read at call time, so each download uses the role of the user who is signed
        // in at that moment.
        repository.startDownload(userRole)
    }

    /**
     * 从暂停点恢复下载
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

    fun installUpdate() {
        viewModelScope.launch(Dispatchers.IO) {
            // installUpdate runs on the IO dispatcher. A false result is only logged, and no flow
            // or dialog state changes here.
            val success = repository.installUpdate()
            if (!success) {
                // TODO[[LOCALE]] 待本地化
                Napier.e("Failed to start installation", tag = TAG)
            }
        }
    }

    /**
     * 检查是否需要显示更新对话框
     *
     * @param lastShownVersion 上次显示的版本号
     */
    fun checkIfShouldShowUpdateDialog(lastShownVersion: String?) {
        // 从 versionInfo StateFlow 获取最新版本信息
        val latestVersion = versionInfo.value?.latestVersion
        val isUpdateAvailable = updateAvailable.value
        val isForceUpdate = forceUpdateNeeded.value
        val isAfterLogin = _shouldShowUpdateAfterLogin.value

        // A force update excludes the optional dialog. Because latestVersion is non-null here, a
        // null lastShownVersion already fails the inequality test. Example: with lastShown "1.2.0"
        // and latest "1.2.0", the dialog appears only when isAfterLogin is true.
        if (isUpdateAvailable && !isForceUpdate && latestVersion != null) {
            // 满足以下任一条件即显示:
            // 1. 用户从未看过任何版本的更新 (lastShownVersion == null)
            // 2. 最新版本与上次看过的版本不同 (lastShownVersion != latestVersion)
            // 3. 是一个登录后的检查场景 (isAfterLogin == true)
            if (lastShownVersion == null || lastShownVersion != latestVersion || isAfterLogin) {
                // Showing the dialog does not set dialogShownThisSession; that flag changes only
                // through markUpdateDialogAsShown.
                globalDialogViewModel.showOptionalUpdateDialog(latestVersion)
            }
        }
    }

    fun dismissOptionalUpdateDialog() {
        // Dismissing the optional dialog also cancels any download through the repository.
        repository.cancelDownload()
    }

    fun resetUpdateDialogState() {
        _shouldShowUpdateAfterLogin.value = false
        _dialogShownThisSession.value = false
    }

    /**
     * 标记状态为“登录后检查”
     *
     * @description 在登录后的初始化流程完成时调用。
     */
    fun markUpdateForPostLogin() {
        _shouldShowUpdateAfterLogin.value = true
    }

    fun markUpdateDialogAsShown() {
        _dialogShownThisSession.value = true
    }
}
