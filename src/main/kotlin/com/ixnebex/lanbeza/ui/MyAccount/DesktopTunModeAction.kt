/*
 * Suspending wrapper that forwards to the view model's setDesktopIsTunMode call.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

internal suspend fun desktopTunModeAction(homeViewModel: HomeViewModel): Unit {
  homeViewModel.setDesktopIsTunMode()
}
