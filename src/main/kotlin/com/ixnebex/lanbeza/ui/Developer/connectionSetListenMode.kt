/*
 * Only forwards the listen-mode switch request to the home view model.
 */
package com.ixnebex.lanbeza.ui.Developer

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

suspend fun connectionSetListenMode(
    homeViewModel: HomeViewModel,
    ) {

    //通知后端切换侦听模式
    homeViewModel.setListenModeChange()

}
