/*
 * Persists that the feedback dialog was shown and logs it once the storage call returns.
 */
package com.ixnebex.lanbeza.ui.Dialog

import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier

internal suspend fun recordFeedbackDialogShown(preferencesStorage: PreferencesStorage) {
    preferencesStorage.recordFeedbackDialogShown()
    Napier.i("[GlobalDialogHost] Recorded feedback dialog shown")
}
