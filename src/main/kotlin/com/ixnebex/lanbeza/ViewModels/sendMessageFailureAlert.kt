/*
 * Shows a toast with Strings.removeDeviceFailContent2, chosen by currentLocale; it is private, so
 * only this file can call it.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.Strings

private fun ChatPanelViewModel.sendMessageFailureAlert() {
    showToastMessage(Strings.removeDeviceFailContent2(currentLocale))
}
