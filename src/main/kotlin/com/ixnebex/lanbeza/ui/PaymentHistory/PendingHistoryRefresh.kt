/*
 * Sets the refreshing flag, waits one second, then runs the refresh callback and logs the flag's
 * current value.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

import androidx.compose.runtime.MutableState
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay

private suspend fun pendingHistoryRefresh(
    onRefresh: () -> Unit,
    isRefreshing: MutableState<Boolean>,
) {
    isRefreshing.value = true
    delay(1000)
    onRefresh()
    Napier.i("isRefreshing: ${isRefreshing.value}")
}
