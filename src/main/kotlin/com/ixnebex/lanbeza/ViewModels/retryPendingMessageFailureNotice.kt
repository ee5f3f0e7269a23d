/*
 * Shows a toast with Strings.removeDeviceFailContent2 for currentLocale; it is private, so only
 * this file can call it.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.Strings

private fun ChatPanelViewModel.retryPendingMessageFailureNotice() {
    showToastMessage(Strings.removeDeviceFailContent2(currentLocale))
}
