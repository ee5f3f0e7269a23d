/*
 * Debounces node-select taps by turning clicks back on after a pause.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 节点选择点击防抖：延迟后重新启用点击
 */
suspend fun enableNodeSelectClickAfterDelay(isNodeSelectClickEnabled: MutableState<Boolean>) {
    delay(300)
    // Writing the Compose state recomposes anything that reads this flag.
    isNodeSelectClickEnabled.value = true
}
