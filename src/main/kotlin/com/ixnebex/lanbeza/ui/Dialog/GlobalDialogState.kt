/*
 * Defines the closed set of global dialog states, with None as the empty state. States that carry
 * no data are singleton objects, and most that carry data are data classes, so they compare and
 * print by their fields. Because the hierarchy is sealed, code that switches over it, such as
 * getPriority, must handle every subclass.
 */
package com.ixnebex.lanbeza.ui.Dialog

import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse
import com.ixnebex.lanbeza.VPN.ForceStopResult

/**
 * 全局弹窗状态Sealed Class
 * 用于管理应用中不同类型的弹窗展示状态
 */
sealed class GlobalDialogState {

    object None : GlobalDialogState()

    /**
     * Both counts are nullable, so consumers must handle a missing limit or a missing current
     * count alongside the devices list.
     */
    data class DeviceLimitExceeded(
        val devices: List<UserDeviceInfoResponse>,
        val maxDevices: Int?,
        val currentDevices: Int?
    ) : GlobalDialogState()

    data class ConnectionFailed(
        val currentNodeId: Long?
    ) : GlobalDialogState()

    object ConnectionFailedTripoff : GlobalDialogState()

    object ConnectionPermissionFailed : GlobalDialogState()

    object NoNetwork : GlobalDialogState()

    object UsedUpPlan : GlobalDialogState()

    /**
     * PlanExpired is a plain class holding a callback that receives a device id, so two instances
     * are equal only when they are the same object.
     */
    class PlanExpired(val onProceedWithDelete: (deviceId: Long) -> Unit) : GlobalDialogState()

    object ForceUpdate : GlobalDialogState()

    data class OptionalUpdate(
        val latestVersion: String?
    ) : GlobalDialogState()

    object Feedback : GlobalDialogState()

    object FeedbackSuccess : GlobalDialogState()

    object SystemTrayShow : GlobalDialogState()

    object IosTosConfirmShow : GlobalDialogState()

    object ForceIosTosConfirmShow : GlobalDialogState()

    data class ForceCloseTun(
        val clearResult: ForceStopResult
    ) : GlobalDialogState()

    object Tun2proxyNotice : GlobalDialogState()

    object WindowsUpdate : GlobalDialogState()

    data class Error(
        val title: String,
        val message: String
    ) : GlobalDialogState()

    data class Info(
        val title: String,
        val message: String
    ) : GlobalDialogState()
}
