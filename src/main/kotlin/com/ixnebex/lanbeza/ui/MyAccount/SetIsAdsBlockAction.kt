/*
 * Wraps one suspending call to setIsAdsBlock on the home view model.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

/**
 * 设置广告拦截模式操作
 */
class SetIsAdsBlockAction(
    private val homeViewModel: HomeViewModel
) {
    suspend fun execute() {
        homeViewModel.setIsAdsBlock()
    }
}
