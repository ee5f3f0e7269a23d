/*
 * Suspends for 300 ms, then animates the scroll state to its maximum value, which is read after
 * the wait.
 */
package com.ixnebex.lanbeza.ui.AccountDeregistration

import androidx.compose.foundation.ScrollState

import kotlinx.coroutines.delay

// 滚动到底部，延迟300ms
internal suspend fun scrollToBottomDelayed(scrollState: ScrollState) {
    delay(300)
    scrollState.animateScrollTo(scrollState.maxValue)
}
