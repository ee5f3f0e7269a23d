/*
 * Clears the view model's app list when the disposable effect that returned this result leaves
 * composition.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.runtime.DisposableEffectResult
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel

class SplitTunnelingDisposer(
    private val splitTunnelingViewModel: SplitTunnelingViewModel
) : DisposableEffectResult {
    override fun dispose() {
        splitTunnelingViewModel.clearApps()
    }
}
