package com.ixnebex.lanbeza.Database

import com.ixnebex.lanbeza.Network.UserConnectionHistory
import io.github.aakira.napier.Napier

/**
 * Accepts the current userId and
 * updates the repository only if the userId matches.
 */
class ConnectionHistoryUpdater(
    private val currentUserId: String,  // The current userId
    private val repository: DatabaseRepository
) {
    suspend operator fun invoke(history: List<UserConnectionHistory>) {
        // Check: only update if the request was sent for this user
        if (currentUserId == repository._userId.value) {
            repository._connectionHistory.value = history.toList()
            Napier.i("[Db Repository] UserId: $currentUserId")
            Napier.i("[Db Repository] Repository updated history size: ${repository._connectionHistory.value.size}")
        }
    }
}
