/*
 * On macOS, runs the activation calls in order, stores the resulting permission status code in
 * extensionStatus and maps it to UI flags. Code 0 runs the follow-up setup and stores its result
 * in permissionsReady, while any other code or an exception sets showTutorial.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState

/**
 * 激活扩展
 */
suspend fun activateExtension(
    isMacOS: Boolean,
    extensionStatus: MutableState<Int>,
    permissionsReady: MutableState<Boolean>,
    showTutorial: MutableState<Boolean>
) {
    // On other platforms all three states stay exactly as the caller passed them.
    if (!isMacOS) return
    try {
        io.github.aakira.napier.Napier.i("[DesktopApp] Starting extension activation", tag = "DesktopApp")
        MacosNativeManager.requestVPNPermission()
        MacosNativeManager.activateExtensionOnStartup()
        // The code is read only after both activation calls return, and the log and the when below
        // reuse this stored value.
        extensionStatus.value = MacosNativeManager.checkAllPermissions()

        io.github.aakira.napier.Napier.i(
            "[DesktopApp] Extension status: ${extensionStatus.value} - ${MacosNativeManager.getStatusMessage(extensionStatus.value)}",
            tag = "DesktopApp"
        )

        when (extensionStatus.value) {
            0 -> {
                // 全部权限正常，继续初始化
                io.github.aakira.napier.Napier.i("[DesktopApp] All permissions granted, initializing", tag = "DesktopApp")
                val success = MacosNativeManager.initializeAfterExtensionActivated()
                // A false result leaves permissions not ready and the tutorial hidden.
                permissionsReady.value = success
            }
            3 -> {
                // VPN 未配置，显示教程
                io.github.aakira.napier.Napier.i("[DesktopApp] VPN not configured, showing tutorial", tag = "DesktopApp")
                showTutorial.value = true
            }
            4 -> {
                // VPN 被用户禁用，显示教程
                io.github.aakira.napier.Napier.i("[DesktopApp] VPN disabled by user, showing tutorial", tag = "DesktopApp")
                showTutorial.value = true
            }
            else -> {
                // 其他问题，显示教程
                io.github.aakira.napier.Napier.i("[DesktopApp] Permission error: ${extensionStatus.value}, showing tutorial", tag = "DesktopApp")
                showTutorial.value = true
            }
        }
    } catch (e: kotlin.coroutines.cancellation.CancellationException) {
        // Rethrown so that cancelling the coroutine is not caught below and turned into a tutorial
        // prompt.
        throw e
    } catch (e: Exception) {
        // Any flag set before the failure keeps its new value; the tutorial is shown.
        io.github.aakira.napier.Napier.e("[DesktopApp] Failed in extension activation", e, tag = "DesktopApp")
        showTutorial.value = true
    }
}
