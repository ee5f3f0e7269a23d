/*
 * Fixes the tier to T1 and forwards days, limit and isLoadingMoreHistory unchanged to the shared
 * earnings-history loader.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.viewModelScope
import io.github.aakira.napier.Napier
import kotlinx.coroutines.launch

/**
 * Retrieve Tier 1 Earning History Records.
 */
fun TierViewModel.retrieveTierOneEarningsHistoryRecords(days: Int, limit: Int, isLoadingMoreHistory: Boolean){
    // Returns at once; the load runs in viewModelScope, which cancels it when the view model is
    // cleared.
    viewModelScope.launch {
        Napier.d("[TierViewModel] - Retrieve Tier 1 Earning History for $days days")
        retrieveEarningsHistory(tier = TierType.T1, days = days, limit = limit, isLoadingMoreHistory = isLoadingMoreHistory)
    }
}
