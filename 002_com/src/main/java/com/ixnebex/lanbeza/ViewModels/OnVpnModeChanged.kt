package com.ixnebex.lanbeza.ViewModels

// 切换模式后，关闭断开对话框并重启 VPN
internal suspend fun HomeViewModel.onVpnModeChanged() {
    // The dialog closes first, so it is gone while the restart suspends.
    _showDisconnectDialog.value = false
    vpnRestart()
}
