package com.ixnebex.lanbeza

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

/**
 * Disconnect from Button Handler
 * 按钮触发断开的处理逻辑
 *
 * 直接调用ViewModel的断开方法。
 */
class DisconnectFromButton(
    /** HomeViewModel: 执行实际的断开操作 */
    private val homeViewModel: HomeViewModel,
) {
    /**
     * No login or window check here; disconnect runs in any state.
     */
    suspend operator fun invoke() {
        // 直接调用断开逻辑
        homeViewModel.onDisconnectConfirm()
    }
}
