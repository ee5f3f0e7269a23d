/*
 * Fetches the credit balance from the API service and stores it in the credit state, or stores
 * null when the service returns null.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

/**
 * 拉取帐户积分余额，写入 [UserViewModel._credit]。
 *
 * - [showLoading] 为 true 时在请求开始/结束各成对写一次 [UserViewModel._isLoadingViewModel]。
 * - 失败时仅打错误级日志，不抛异常给 UI。
 */
internal suspend fun UserViewModel.loadCreditPointBalance(showLoading: Boolean = false) {
    if (showLoading) {
        _isLoadingViewModel.value = true
    }
    try {
        val result = apiService.retrieveCreditBalance()
        if (result != null) {
            _credit.value = result
            Napier.i("[UserVM] Credit balance: ${result.currentBalance} points")
        } else {
            _credit.value = null
            Napier.w("[UserVM] Credit balance is null")
        }
    } catch (e: Exception) {
        // An exception leaves the previous credit value unchanged, and because nothing is
        // rethrown, the loading flag below is still reset.
        Napier.e("[UserVM] Failed to retrieve credit balance: ${e.message}")
    }
    if (showLoading) {
        _isLoadingViewModel.value = false
    }
}
