/*
 * Keeps one current dialog in a StateFlow and holds the other requests in a queue ordered by
 * priority. Each public show method builds a GlobalDialogState, some only on a matching platform,
 * and hands it to showDialog. showDialog either shows the dialog at once, lets it interrupt a
 * lower-priority dialog by moving that one to the front of the queue, or adds it to the queue.
 * dismissDialog sorts the queue by descending priority and shows its head, or None when the queue
 * is empty. Callers set a separate isProcessing flag, and dismiss or clear resets it.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.VPN.ForceStopResult
import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.ui.Dialog.GlobalDialogState
import com.ixnebex.lanbeza.ui.Dialog.getPriority
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 全局弹窗管理 ViewModel
 * 负责集中管理所有类型的弹窗显示逻辑
 * 支持弹窗队列和优先级机制
 */
class GlobalDialogViewModel : ViewModel() {
    
    /**
     * The dialog now on screen; None means nothing is shown, and showDialog checks for it to
     * decide whether to display a new dialog directly.
     */
    private val _dialogState = MutableStateFlow<GlobalDialogState>(GlobalDialogState.None)
    val dialogState: StateFlow<GlobalDialogState> = _dialogState.asStateFlow()

    // 正在处理中（用于禁用确认按钮）
    private val _isProcessing = MutableStateFlow(false)
    /**
     * Only setProcessing sets this to true; dismissDialog and clearAllDialogs reset it to false,
     * and showDialog never touches it.
     */
    val isProcessing: StateFlow<Boolean> = _isProcessing.asStateFlow()

    // 弹窗队列（关闭弹窗时按优先级排序）
    private val dialogQueue = mutableListOf<GlobalDialogState>()
    
    // 用于线程安全的队列操作
    private val mutex = Mutex()

    /**
     * 检查并显示设备限制超出弹窗
     */
    fun showDeviceLimitExceeded(devices: List<UserDeviceInfoResponse>, maxDevices: Int?, currentDevices: Int?) {
        showDialog(GlobalDialogState.DeviceLimitExceeded(devices, maxDevices, currentDevices))
    }

    /**
     * 显示无网络弹窗
     */
    fun showNoNetwork() {
        showDialog(GlobalDialogState.NoNetwork)
    }

    /**
     * 显示套餐过期弹窗
     */
    fun showPlanExpired(onProceedWithDelete: (deviceId: Long) -> Unit) {
        // The callback is only stored inside the state object; this view model never invokes it.
        showDialog(
            GlobalDialogState.PlanExpired(onProceedWithDelete)
        )
    }


    /**
     * 显示连接失败弹窗
     */
    fun showConnectionFailedDialog(currentNodeId: Long?) {
        showDialog(GlobalDialogState.ConnectionFailed(currentNodeId))
    }

    /**
     * 显示 vpn 权限失败弹窗
     */
    fun showVPNPermissionFailDialog() {
        showDialog(GlobalDialogState.ConnectionPermissionFailed)
    }

    /**
     * 显示连接失败节点离线弹窗
     */
    fun showConnectionFailedTripoffDialog() {
        showDialog(GlobalDialogState.ConnectionFailedTripoff)
    }

    /**
     * 显示套餐用完弹窗
     */
    fun showUsedUpPlan() {
        showDialog(GlobalDialogState.UsedUpPlan)
    }



    /**
     * 显示强制更新弹窗
     */
    fun showForceUpdateDialog() {
        showDialog(GlobalDialogState.ForceUpdate)
    }

    /**
     * 显示可选更新弹窗
     */
    fun showOptionalUpdateDialog(latestVersion: String? = null) {
        // latestVersion defaults to null and is passed through unchanged.
        showDialog(GlobalDialogState.OptionalUpdate(latestVersion))
    }


    /**
     * 显示反馈弹窗
     */
    fun showFeedback() {
        showDialog(GlobalDialogState.Feedback)
    }

    /**
     * 显示反馈成功弹窗
     */
    fun showFeedbackSuccessDialog() {
        showDialog(GlobalDialogState.FeedbackSuccess)
    }


    /**
     * 显示通用错误弹窗
     */
    fun showError(title: String, message: String) {
        showDialog(GlobalDialogState.Error(title, message))
    }

    /**
     * 显示通用信息弹窗
     */
    fun showInfo(title: String, message: String) {
        showDialog(GlobalDialogState.Info(title, message))
    }

    /**
     * 显示windows系统更新弹窗
     */
    fun showWindowsUpdateDialog() {
        // 只在 Windows 平台显示
        if (deviceInfo.deviceOS == "Windows") {
            // The comparison is an exact, case-sensitive string match; on any other deviceOS value
            // the request is dropped, not queued.
            showDialog(GlobalDialogState.WindowsUpdate)
        }
    }


    /**
     * 显示系统托盘关闭说明弹窗 (PC端)
     */
    fun showSystemTrayDialog() {
        // 只在 PC 平台显示
        if (deviceInfo.deviceType == "PC") {
            showDialog(GlobalDialogState.SystemTrayShow)
        }
    }

    /**
     * 显示 iOS 服务条款确认弹窗 (iOS端)
     */
    fun showIosTosDialog() {
        // On non-iOS platforms the call does nothing and leaves the queue untouched.
        if (Platform.isIOS) {
            showDialog(GlobalDialogState.IosTosConfirmShow)
        }
    }

    /**
     * 显示 iOS 强制服务条款确认弹窗 (iOS端)
     */
    fun showForceIosTosDialog() {
        if (Platform.isIOS) {
            showDialog(GlobalDialogState.ForceIosTosConfirmShow)
        }
    }


    /**
     * 显示Tun2proxy说明弹窗 (Desktop 端)
     */
    fun showTunNoticeDialog() {
        if (Platform.isDesktop) {
            showDialog(GlobalDialogState.Tun2proxyNotice)
        }
    }

    /**
     * 显示强制关闭提示弹窗 (Desktop 端)
     * @param clearResult 强制关闭的清理结果
     */
    fun showForceCloseTunDialog(clearResult: ForceStopResult) {
        // ForceStopResult is carried in the state for display; on non-desktop platforms nothing is
        // shown or queued.
        if (Platform.isDesktop) {
            showDialog(GlobalDialogState.ForceCloseTun(clearResult))
        }
    }

    /**
     * 内部方法：优先级队列调度
     * 高优先级的弹窗会打断低优先级的弹窗
     */
    private fun showDialog(dialog: GlobalDialogState) {
        // The update runs in a coroutine on viewModelScope while holding the mutex, so concurrent
        // show and dismiss calls cannot interleave their reads and writes of the queue and current
        // state.
        viewModelScope.launch {
            mutex.withLock {
                val currentDialog = _dialogState.value

                // Example: if the current dialog has priority 1 and a new one has priority 3, the
                // current one goes to queue index 0 and the new one shows. If both have priority
                // 2, the new one only joins the queue.
                when {
                    // 当前没有弹窗，直接显示
                    currentDialog is GlobalDialogState.None -> {
                        _dialogState.value = dialog
                    }
                    
                    // 新弹窗优先级高于当前显示的弹窗
                    dialog.getPriority().value > currentDialog.getPriority().value -> {
                        // 将当前弹窗放回队列头部
                        dialogQueue.add(0, currentDialog)
                        // 显示新的高优先级弹窗
                        _dialogState.value = dialog
                    }
                    
                    // 新弹窗优先级低于或等于当前显示的弹窗
                    else -> {
                        // 检查队列中是否已存在相同类型的弹窗，去重处理
                        val isDuplicate = dialogQueue.any { 
                            // Duplicates are matched by runtime class alone, so a second Error
                            // with a different title is dropped. The current dialog and dialogs
                            // pushed back by preemption are not checked.
                            it::class == dialog::class 
                        }
                        if (!isDuplicate) {
                            // 添加到队列末尾
                            dialogQueue.add(dialog)
                        }
                    }
                }
            }
        }
    }

    /**
     * 关闭当前弹窗并显示队列中的下一个
     */
    fun dismissDialog() {
        viewModelScope.launch {
            mutex.withLock {
                // A dismissal always clears the processing flag, even when a queued dialog
                // replaces the closed one.
                _isProcessing.value = false
                
                // 检查队列中是否有待显示的弹窗
                if (dialogQueue.isNotEmpty()) {
                    // 按优先级排序队列
                    if (dialogQueue.size > 1) {
                        // sortByDescending is stable, so equal priorities keep their queue order.
                        // Example: [A(2), B(5), C(2)] becomes [B, A, C], and B is shown.
                        dialogQueue.sortByDescending { it.getPriority().value }
                    }
                    // 显示优先级最高的弹窗
                    val nextDialog = dialogQueue.removeAt(0)
                    // Removing the head first means the shown dialog is never also left in the
                    // queue.
                    _dialogState.value = nextDialog
                } else {
                    // 队列为空，显示None状态
                    _dialogState.value = GlobalDialogState.None
                }
            }
        }
    }

    /**
     * 设置处理状态
     */
    fun setProcessing(processing: Boolean) {
        // Writes directly, without the mutex or a coroutine, so the flag changes on the calling
        // thread immediately.
        _isProcessing.value = processing
    }

    /**
     * 清除所有弹窗和队列
     */
    fun clearAllDialogs() {
        // Unlike show and dismiss, this runs without the mutex or a launched coroutine and empties
        // the queue and state at once.
        dialogQueue.clear()
        _dialogState.value = GlobalDialogState.None
        _isProcessing.value = false
        Napier.d("[GlobalDialogVM] All dialogs cleared")
    }

    /**
     * 获取队列状态（用于调试）
     */
    fun getQueueState(): List<String> {
        // Lists queued dialogs in queue order without the current one; a class with no simple name
        // appears as "Unknown".
        return dialogQueue.map { it::class.simpleName ?: "Unknown" }
    }
}
