/*
 * Turns a button press into a connect attempt: if the user is logged in, it auto-selects a node
 * and connects only when that succeeds; otherwise, or when selection fails, it sets the window
 * state visible.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

/**
 * Connect from Button Handler
 * 按钮触发连接的处理逻辑
 *
 * 先检查用户的登录状态，然后根据情况执行：
 * - 已登录：自动选择节点；成功则连接，失败则显示窗口
 * - 未登录：显示窗口
 */
class ConnectFromButton(
    /** HomeViewModel: 处理连接逻辑 */
    private val homeViewModel: HomeViewModel,
    /** 登录状态: 检查用户是否已登录 */
    private val isLoggedInState: State<Boolean>,
    /** 窗口可见性状态 */
    private val isWindowVisibleState: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        val isLoggedIn = isLoggedInState.value
        if (isLoggedIn) {
            // Suspends until selection finishes, so the connect call never runs without a node
            // having been chosen.
            val nodeSelected = homeViewModel.autoNodeSelect()
            if (nodeSelected) {
                homeViewModel.onConnectButtonClick()
            } else {
                isWindowVisibleState.value = true
            }
        } else {
            // 如果未登录，则显示窗口
            isWindowVisibleState.value = true
        }
    }
}
