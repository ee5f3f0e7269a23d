/*
 * Stores the iOS terms alert as confirmed, then dismisses the dialog; if saving throws, the dialog
 * stays.
 */
package com.ixnebex.lanbeza.ui.Dialog

import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel

internal suspend fun confirmIosTos(
    preferencesStorage: PreferencesStorage,
    globalDialogViewModel: GlobalDialogViewModel
) {
    preferencesStorage.setIosTosAlertConfirmed()
    globalDialogViewModel.dismissDialog()
}
