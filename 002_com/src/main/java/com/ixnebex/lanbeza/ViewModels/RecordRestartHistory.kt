package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.UserConnectionHistory

// 记录重启前的连接历史，清除临时记录并重置连接时长
internal suspend fun HomeViewModel.recordRestartHistory(newDetails: UserConnectionHistory) {
    // Handle the finished session first, then clear the temporary history and reset the timer to
    // zero.
    handleConnectionHistory(newDetails)
    preferencesStorage.clearTempHistory()           // 清除临时连接历史
    _connectionTime.value = 0L
}
