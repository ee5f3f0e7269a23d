/*
 * Refreshes the user's info, role, remaining days and credit balance by launching four fetches
 * concurrently in one coroutineScope, which returns only once every child finishes; the refreshing
 * flag, and the loading flag when requested, bracket the whole batch.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

import java.util.concurrent.CancellationException

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * 刷新用户数据：并行拉取用户信息、角色、剩余天数与积分余额
 *
 * 功能：
 * 1. 并行获取用户信息、角色和权益
 * 2. 取消时不记录错误日志
 * 3. 自动管理刷新状态
 */
internal suspend fun UserViewModel.refreshDataBody(showLoading: Boolean = false) {
    if (showLoading) {
        _isLoadingViewModel.value = true
    }
    _isRefreshing.value = true
    try {
        coroutineScope {
            launch {
                getUserInfo(showLoading = false)
            }
            launch {
                getUserRole()
            }
            launch { retrieveRemainingDays() }
            launch { retrieveCreditPointBalance(showLoading = false) }
        }
    } catch (e: Exception) {
        // A failing child cancels its siblings and its exception is rethrown here, while
        // cancellations reach this catch but are not logged.
        if (e !is CancellationException) {
            Napier.e("[UserVM] Data refresh failed: ${e.message}")
        }
    } finally {
        _isRefreshing.value = false
        if (showLoading) {
            _isLoadingViewModel.value = false
        }
    }
}
