/*
 * Suspends while forwarding a Home disconnect confirmation to the view model.
 */
package com.ixnebex.lanbeza.ui.Home

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

suspend fun confirmHomeDisconnect(viewModel: HomeViewModel) {
    viewModel.onDisconnectConfirm()
}
