/*
 * Delegates the disconnect confirmation step to the home view model's onDisconnectConfirm.
 */
package com.ixnebex.lanbeza.ui.AI

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

internal suspend fun confirmNodeDisconnect(homeViewModel: HomeViewModel) {
    homeViewModel.onDisconnectConfirm()
}
