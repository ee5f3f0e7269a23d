/*
 * Suspending wrapper that forwards to the view model's forceClearTun2proxy call.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

internal suspend fun forceClearTun2proxyAction(homeViewModel: HomeViewModel): Unit {
  homeViewModel.forceClearTun2proxy()
}
