/*
 * Assigns each dialog state a priority level in one place, so changing a state's rank is a
 * one-line edit. The JvmName annotation makes Java callers reach getPriority as a static method on
 * a class named GlobalDialogStateKt, not on a class named after this file.
 */
@file:JvmName("GlobalDialogStateKt")

package com.ixnebex.lanbeza.ui.Dialog

/**
 * 获取弹窗优先级
 */
fun GlobalDialogState.getPriority(): DialogPriority {
    // The when is an expression over a sealed class with no else branch, so any new
    // GlobalDialogState subclass fails to compile until it gets a priority here.
    return when (this) {
        is GlobalDialogState.ForceUpdate -> DialogPriority.CRITICAL
        is GlobalDialogState.DeviceLimitExceeded -> DialogPriority.CRITICAL

        is GlobalDialogState.NoNetwork -> DialogPriority.HIGH
        is GlobalDialogState.UsedUpPlan -> DialogPriority.HIGH
        is GlobalDialogState.PlanExpired -> DialogPriority.HIGH

        is GlobalDialogState.ConnectionFailed -> DialogPriority.NORMAL
        is GlobalDialogState.ConnectionFailedTripoff -> DialogPriority.NORMAL
        is GlobalDialogState.ConnectionPermissionFailed -> DialogPriority.NORMAL
        is GlobalDialogState.Error -> DialogPriority.NORMAL

        is GlobalDialogState.Feedback -> DialogPriority.LOW
        is GlobalDialogState.FeedbackSuccess -> DialogPriority.LOW
        is GlobalDialogState.OptionalUpdate -> DialogPriority.LOW
        is GlobalDialogState.Info -> DialogPriority.LOW

        is GlobalDialogState.SystemTrayShow -> DialogPriority.NORMAL

        is GlobalDialogState.IosTosConfirmShow -> DialogPriority.CRITICAL
        is GlobalDialogState.ForceIosTosConfirmShow -> DialogPriority.CRITICAL
        is GlobalDialogState.ForceCloseTun -> DialogPriority.NORMAL
        is GlobalDialogState.Tun2proxyNotice -> DialogPriority.NORMAL
        is GlobalDialogState.WindowsUpdate -> DialogPriority.HIGH

        GlobalDialogState.None -> DialogPriority.LOW
    }
}
