/*
 * Reacts to a Boolean flow by asking the shared FanClubViewModel to load point alerts, tier
 * metrics, fan and point totals, invitee name, credit histories and credit limit, one call after
 * another inside emit.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.FlowCollector

class PostAuthInitCollector(
    private val viewModel: FanClubViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // A false emission starts no fetches.
        if (!value) return

        Napier.d("[FanClubViewModel] - postAuthInitCompleted triggered fetch")

        viewModel.fetchPointAlerts(true)
        viewModel.retrieveTierOneMetrics()
        viewModel.retrieveTierTwoMetrics()
        viewModel.retrieveTierThreeMetrics()
        viewModel.retrieveTotalFans()
        viewModel.retrieveInviteeName()
        // Both histories use the filter's range as read at the moment of each call.
        viewModel.retrieveEnCreditHistory(
            viewModel.filterStateManager.selectedRange.value,
            10,
            "en"
        )
        viewModel.retrieveCnCreditHistory(
            viewModel.filterStateManager.selectedRange.value,
            10,
            "cn"
        )
        viewModel.retrieveTotalPointsEarned()
        viewModel.retrieveTotalPointsSpent()
        viewModel.retrieveCreditLimitValue()
    }
}
