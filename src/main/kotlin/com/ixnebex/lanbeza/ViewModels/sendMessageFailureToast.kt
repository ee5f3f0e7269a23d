/*
 * Shows a toast with the Strings.removeDeviceFailContent2 text for the view model's currentLocale;
 * it is internal to the module.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.Strings

internal fun ChatPanelViewModel.sendMessageFailureToast() {
    showToastMessage(Strings.removeDeviceFailContent2(currentLocale))
}
