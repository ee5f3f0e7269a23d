/*
 * Records that the system tray dialog was shown, then dismisses it and logs; if recording throws,
 * neither dismissal nor log happens.
 */
package com.ixnebex.lanbeza.ui.Dialog

import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel
import io.github.aakira.napier.Napier

internal suspend fun recordTrayDialogShown(
    preferencesStorage: PreferencesStorage,
    globalDialogViewModel: GlobalDialogViewModel
) {
    preferencesStorage.recordTrayDialogShown()
    globalDialogViewModel.dismissDialog()
    Napier.i("[GlobalDialogHost] Recorded system tray dialog shown")
}
