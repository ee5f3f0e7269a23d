/*
 * Clears the home view model's reconnecting and loading flags and leaves the selected region
 * unchanged.
 */
package com.ixnebex.lanbeza.ViewModels

// 重置重连和加载状态。
class ProtocolSelectedResetTask(
    private val model: HomeViewModel
) {
    suspend fun run() {
        model._isReconnecting.value = false
        model._isLoading.value = false
    }
}
