/*
 * Restores the original remote config: first through the home view model, then in the developer
 * view model.
 */
package com.ixnebex.lanbeza.ui.Developer

import com.ixnebex.lanbeza.ViewModels.DeveloperViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel

suspend fun connectionUseOriConfig(
    homeViewModel: HomeViewModel,
    viewModel: DeveloperViewModel,
) {
    //通知后端启用原先的远端配置
    homeViewModel.setUseOriConfig()
    viewModel.useOriConfig()
}
