/*
 * Shows a toast with Strings.removeDeviceFailContent2, chosen by currentLocale, and any code in
 * the module can call it.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.Strings

internal fun ChatPanelViewModel.sendMessageFailureNotice() {
    showToastMessage(Strings.removeDeviceFailContent2(currentLocale))
}
