package com.ixnebex.lanbeza.ViewModels

// 保存连接历史
internal suspend fun HomeViewModel.saveConnectionHistory() {
    // Delegates entirely to recordPrefConnectionHistory and does no other work.
    recordPrefConnectionHistory()
}
