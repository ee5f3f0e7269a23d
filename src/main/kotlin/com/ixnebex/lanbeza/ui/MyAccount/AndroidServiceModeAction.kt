/*
 * Suspending wrapper that forwards to the view model's setAndroidIsServiceMode call.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

internal suspend fun androidServiceModeAction(homeViewModel: HomeViewModel): Unit {
  homeViewModel.setAndroidIsServiceMode()
}
