/*
 * Handles a menu-triggered connect with the same flow as the button handler: a logged-in user gets
 * automatic node selection and, on success, a connect call, while a failed selection or no login
 * shows the window.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

/**
 * Connect from Menu Handler
 * 菜单触发连接的处理逻辑
 *
 * 先检查用户的登录状态，然后根据情况执行：
 * - 已登录：自动选择节点；成功则连接，失败则显示窗口
 * - 未登录：显示窗口
 */
class ConnectFromMenu(
    /** HomeViewModel: 处理连接逻辑 */
    private val homeViewModel: HomeViewModel,
    /** 登录状态: 检查用户是否已登录 */
    private val isLoggedInState: State<Boolean>,
    /** 窗口可见性状态 */
    private val isWindowVisibleState: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        // 如果已登录，则开始连接
        if (isLoggedInState.value) {
            val nodeSelected = homeViewModel.autoNodeSelect()
            if (nodeSelected) {
                homeViewModel.onConnectButtonClick()
            } else {
                // This class only ever sets the window state to true and never hides the window
                // again.
                isWindowVisibleState.value = true
            }

        } else {
            // 如果未登录，则显示窗口
            isWindowVisibleState.value = true
        }
    }
}
