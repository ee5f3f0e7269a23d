/*
 * Suspends for three seconds, then sets the given Compose state flag so that a retry button
 * appears.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun showRetryButtonAfterDelay(showRetryButton: MutableState<Boolean>) {
    delay(3000) // 显示3秒后自动显示重试按钮
    showRetryButton.value = true
}
