/*
 * Wraps one suspending call to setDesktopIsTunMode on the home view model, so execute needs a
 * coroutine.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

/**
 * 设置桌面端 TUN 模式操作
 */
class SetDesktopTunModeAction(
    private val homeViewModel: HomeViewModel
) {
    suspend fun execute() {
        homeViewModel.setDesktopIsTunMode()
    }
}
