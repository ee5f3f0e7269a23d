/*
 * Suspends while passing a chosen VPN mode to the home view model.
 */
package com.ixnebex.lanbeza.ui.Home

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

suspend fun changeHomeVpnMode(homeViewModel: HomeViewModel, vpnMode: VPNMode) {
    homeViewModel.onVPNModeChange(vpnMode)
}
