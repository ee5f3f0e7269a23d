/*
 * Shows a toast with the text for the view model's currentLocale, then runs the caller's error
 * callback, in that order.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.Strings

private fun ChatPanelViewModel.reportRequestFailure(
    onError: () -> Unit,
) {
    showToastMessage(Strings.removeDeviceFailContent2(currentLocale))
    onError()
}
