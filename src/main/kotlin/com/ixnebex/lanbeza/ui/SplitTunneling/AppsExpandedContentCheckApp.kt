/*
 * Captures one app and the view model when constructed, so the result can be handed around as a
 * no-argument function; each call runs updateCheckedApp with that app's appInfo and true.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import com.ixnebex.lanbeza.ViewModels.AppInfoWithPainter
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel

/**
 * 将应用标记为已勾选
 */
internal class AppsExpandedContentCheckApp(
    private val splitTunnelingViewModel: SplitTunnelingViewModel,
    private val appWithPainter: AppInfoWithPainter
) : () -> Unit {

    override fun invoke() {
        splitTunnelingViewModel.updateCheckedApp(appWithPainter.appInfo, true)
    }
}
