/*
 * Starts a concurrent reload of the FanClubViewModel data that the post-auth collector loads,
 * apart from point alerts, and uses the refresh variants for both credit histories.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Returns the launched Job; coroutineScope keeps it active until every child finishes, and a
 * failure in one child cancels its siblings.
 */
fun CoroutineScope.refreshAllData(viewModel: FanClubViewModel) = launch {
    // Each fetch runs in its own child coroutine
    coroutineScope {
        launch { viewModel.retrieveTierOneMetrics() }
        launch { viewModel.retrieveTierTwoMetrics() }
        launch { viewModel.retrieveTierThreeMetrics() }
        launch { viewModel.retrieveTotalFans() }
        launch { viewModel.retrieveInviteeName() }
        launch { viewModel.retrieveTotalPointsEarned() }
        launch { viewModel.retrieveTotalPointsSpent() }
        launch { viewModel.retrieveCreditLimitValue() }

        // Each history child reads the selected range when it starts running, not when
        // refreshAllData is called.
        launch {
            viewModel.refreshEnCreditHistory(
                viewModel.filterStateManager.selectedRange.value,
                10,
                "en"
            )
        }
        launch {
            viewModel.refreshCnCreditHistory(
                viewModel.filterStateManager.selectedRange.value,
                10,
                "cn"
            )
        }
    }
}
