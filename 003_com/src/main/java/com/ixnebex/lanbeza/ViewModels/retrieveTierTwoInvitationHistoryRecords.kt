/*
 * Fixes the tier to T2 and passes days, limit and isLoadingMoreHistory unchanged to the shared
 * invitation-history loader, which the tier-one and tier-three functions also call.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.viewModelScope
import io.github.aakira.napier.Napier
import kotlinx.coroutines.launch

/**
 * Retrieve Tier 2 Invitation History Records.
 */
fun TierViewModel.retrieveTierTwoInvitationHistoryRecords(
    days: Int,
    limit: Int,
    isLoadingMoreHistory: Boolean
) {
    // The caller gets control back immediately; the request runs in viewModelScope and stops if
    // the view model is cleared.
    viewModelScope.launch {
        Napier.d("[TierViewModel] - Retrieve Tier 2 Invitation History for $days days")
        retrieveInvitationHistory(
            tier = TierType.T2,
            days = days,
            limit = limit,
            isLoadingMoreHistory = isLoadingMoreHistory,
        )
    }
}
