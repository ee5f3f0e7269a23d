/*
 * Captures one app and the view model when constructed. Each call of the resulting no-argument
 * function runs updateCheckedApp with that app's appInfo and false, the opposite of
 * AppsExpandedContentCheckApp.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import com.ixnebex.lanbeza.ViewModels.AppInfoWithPainter
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel

/**
 * 将应用标记为未勾选
 */
internal class AppsExpandedContentUncheckApp(
    private val splitTunnelingViewModel: SplitTunnelingViewModel,
    private val appWithPainter: AppInfoWithPainter
) : () -> Unit {

    override fun invoke() {
        splitTunnelingViewModel.updateCheckedApp(appWithPainter.appInfo, false)
    }
}
