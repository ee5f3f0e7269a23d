/*
 * Immutable dialog visibility flags, both hidden by default; change them by copying.
 */
package com.ixnebex.lanbeza

internal data class DialogStates(
    val showBatteryOptimization: Boolean = false,
    val showPlanExpiredDialog: Boolean = false,
)
