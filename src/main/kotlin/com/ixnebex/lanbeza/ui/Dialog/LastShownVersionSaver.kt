/*
 * Saves the latest update version as last shown, skipping the write when the stored value already
 * equals it.
 */
package com.ixnebex.lanbeza.ui.Dialog

import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier

internal suspend fun saveLastShownVersion(
    preferencesStorage: PreferencesStorage,
    latestVersion: String
) {
    val lastShownVersion = preferencesStorage.getLastShownUpdateVersion()
    // Exact string match, so "1.2" versus "1.2.0" counts as new and is written.
    if (lastShownVersion == latestVersion) {
        Napier.i("[GlobalDialogHost] Version $latestVersion already saved, not updating")
        return
    }
    preferencesStorage.setLastShownUpdateVersion(latestVersion)
    Napier.i("[GlobalDialogHost] Saved new shown version: $latestVersion")
}
