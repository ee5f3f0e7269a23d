/*
 * Reloads the TierViewModel's invitation and earnings history for tiers one to three in that order
 * each time the flow emits. Every call gets the selected filter range, converted with toInt, and
 * the fixed argument 10.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.FlowCollector

internal class PostAuthInitCollector(
    private val viewModel: TierViewModel
) : FlowCollector<Boolean> {
    /**
     * The value is never read, so false triggers the same six reloads as true. The range is read
     * again before each call, so a change partway through can give the tiers different ranges.
     */
    override suspend fun emit(value: Boolean) {
        Napier.d("[TierViewModel] - postAuthInitCompleted triggered fetch")
        viewModel.retrieveTierOneInvitationHistoryRecords(viewModel.filterStateManager.selectedRange.value.toInt(), 10)
        viewModel.retrieveTierTwoInvitationHistoryRecords(viewModel.filterStateManager.selectedRange.value.toInt(), 10)
        viewModel.retrieveTierThreeInvitationHistoryRecords(viewModel.filterStateManager.selectedRange.value.toInt(), 10)
        viewModel.retrieveTierOneEarningsHistoryRecords(viewModel.filterStateManager.selectedRange.value.toInt(), 10)
        viewModel.retrieveTierTwoEarningsHistoryRecords(viewModel.filterStateManager.selectedRange.value.toInt(), 10)
        viewModel.retrieveTierThreeEarningsHistoryRecords(viewModel.filterStateManager.selectedRange.value.toInt(), 10)
    }
}
