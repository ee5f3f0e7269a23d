/*
 * Wraps one suspending call to setMacProxyMode on the home view model.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

/**
 * 设置 Mac 代理模式操作
 */
class SetMacProxyModeAction(
    private val homeViewModel: HomeViewModel
) {
    suspend fun execute() {
        homeViewModel.setMacProxyMode()
    }
}
