/*
 * Initializes the database and then manually refreshes nodes, but only for a logged-in user.
 */
package com.ixnebex.lanbeza

import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.Network.APIReadinessManager
import com.ixnebex.lanbeza.ViewModels.NodeViewModel

suspend fun initializeAndRefresh(
    isLoggedIn: Boolean,
    databaseRepository: DatabaseRepository,
    nodeViewModel: NodeViewModel
) {
    if (isLoggedIn) {
        // If the API is not ready yet, nothing runs and nothing is retried here.
        if (APIReadinessManager.isApiReady().value) {
            databaseRepository.initialize()
            nodeViewModel.manualRefresh()
        }
    }
}
