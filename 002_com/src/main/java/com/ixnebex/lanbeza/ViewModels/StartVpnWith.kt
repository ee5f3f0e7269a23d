package com.ixnebex.lanbeza.ViewModels

/**
 * 启动VPN服务
 */
internal suspend fun HomeViewModel.startVpnWith(configJson: String): Boolean {
    // This takes the same limit, usage and TUN-mode arguments as the restart path.
    return vpnManager.startVPN(
        configJson,
        _currentServerLimit.value,
        _currentServerUsage.value,
        _desktopIsTunMode.value,
    )
}
