/*
 * Wraps one suspending call to switchStableMode on the stable mode view model, so execute needs a
 * coroutine.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import com.ixnebex.lanbeza.ViewModels.StableModeViewModel

/**
 * 切换稳定模式操作
 */
class SwitchStableModeAction(
    private val stableModeViewModel: StableModeViewModel
) {
    suspend fun execute() {
        stableModeViewModel.switchStableMode()
    }
}
