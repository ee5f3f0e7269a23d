package com.ixnebex.lanbeza.ui.FAQ

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * If the calling coroutine is cancelled during the delay, the flag stays unchanged.
 */
private suspend fun showRetryButtonAfterDelay(showRetryButton: MutableState<Boolean>) {
    delay(3000) // Показать кнопку повторной загрузки через 3 секунды
    showRetryButton.value = true
}
