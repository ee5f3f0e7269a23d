/*
 * Launches the same four user fetches concurrently and returns once all finish, like the refresh
 * body, but sets no refreshing or loading flags.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * 并行执行与刷新相关的各项子拉取。
 */
internal suspend fun UserViewModel.launchRefreshFunctions() {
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
}
