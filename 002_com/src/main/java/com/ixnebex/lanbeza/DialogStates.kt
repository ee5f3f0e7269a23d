package com.ixnebex.lanbeza

/**
 * 弹窗状态
 */
private data class DialogStates(
    val showAnnouncement: Boolean = false,
    val showTrial: Boolean = false,
    val showBatteryOptimization: Boolean = false,
    val showSubscriptionEnd: Boolean = false,
    val showDeviceLimitLogout: Boolean = false,
    val forceUpdateNeeded: Boolean = false,
    val showInitFailedDialog: Boolean = false
    , val showReferralAlerts: Boolean = false
)
