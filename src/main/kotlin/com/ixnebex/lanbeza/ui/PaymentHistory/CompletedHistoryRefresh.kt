/*
 * Sets isRefreshing to true, waits one second, runs onRefresh, then logs whatever value onRefresh
 * left in the flag.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

import androidx.compose.runtime.MutableState
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay

suspend fun completedHistoryRefresh(onRefresh: () -> Unit, isRefreshing: MutableState<Boolean>){
    isRefreshing.value = true
    delay(1000)
    onRefresh.invoke()
    Napier.i( "isRefreshing: ${isRefreshing.value}")
}
