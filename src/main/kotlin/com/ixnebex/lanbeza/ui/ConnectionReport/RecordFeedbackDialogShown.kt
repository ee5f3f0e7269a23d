/*
 * Passes the note that the feedback dialog was shown on to PreferencesStorage; it must be called
 * from a coroutine.
 */
package com.ixnebex.lanbeza.ui.ConnectionReport

import com.ixnebex.lanbeza.PreferencesStorage

suspend fun recordFeedbackDialogShown(preferencesStorage: PreferencesStorage) {
    preferencesStorage.recordFeedbackDialogShown()
}
