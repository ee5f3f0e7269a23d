/*
 * Suspending wrapper that forwards to the view model's setMacProxyMode call.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

internal suspend fun macProxyModeAction(homeViewModel: HomeViewModel): Unit {
  homeViewModel.setMacProxyMode()
}
