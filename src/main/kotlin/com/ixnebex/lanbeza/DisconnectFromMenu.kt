package com.ixnebex.lanbeza

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

/**
 * Disconnect from Menu Handler
 * 菜单触发断开的处理逻辑
 *
 * 直接调用ViewModel的断开方法。
 */
class DisconnectFromMenu(
    /** HomeViewModel: 执行实际的断开操作 */
    private val homeViewModel: HomeViewModel,
) {
    /**
     * Like the button path, disconnect runs without any login check.
     */
    suspend operator fun invoke() {
        // 直接调用断开逻辑
        homeViewModel.onDisconnectConfirm()
    }
}
