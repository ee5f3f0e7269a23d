/*
 * Saves an optional connection history record through the home view model, then clears the stored
 * temporary history. Any exception is caught and only logged, so run never throws to its caller.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.UserConnectionHistory
import io.github.aakira.napier.Napier

/**
 * 后台保存历史记录的任务。
 */
class DisconnectHistorySaveTask(
    private val historyToSave: UserConnectionHistory?,
    private val model: HomeViewModel
) {
    suspend fun run() {
        try {
            // A null record skips the save but still clears the temporary history.
            if (historyToSave != null) {
                model.handleConnectionHistory(historyToSave)
            }
            // If handleConnectionHistory throws, this clearing is skipped and the temporary
            // history stays stored.
            model.preferencesStorage.clearTempHistory()
            Napier.i("[HomeViewModel] History saved in background")
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] Background history save failed: ${e.message}")
        }
    }
}
