package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.UserConnectionHistory

import io.github.aakira.napier.Napier

/**
 * Saves session history temporarily to preferences
 */
internal suspend fun HomeViewModel.saveTempHistory(historyDetails: UserConnectionHistory) {
    try {
        preferencesStorage.saveTempHistory(historyDetails)
        Napier.i("[HomeViewModel] History saved: $historyDetails")
    } catch (e: Exception) {
        // Failures are logged and swallowed, so callers carry on without any signal.
        Napier.e("[HomeViewModel] Failed to save temp history: ${e.message}")
    }
}
