/*
 * Fixes the tier to T3 and forwards days, limit and isLoadingMoreHistory unchanged to the shared
 * earnings-history loader.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.viewModelScope
import io.github.aakira.napier.Napier
import kotlinx.coroutines.launch

/**
 * Retrieve Tier 3 Earning History Records.
 */
fun TierViewModel.retrieveTierThreeEarningsHistoryRecords(days: Int, limit: Int, isLoadingMoreHistory: Boolean){
    // Returns at once; the load runs in viewModelScope, which cancels it when the view model is
    // cleared.
    viewModelScope.launch {
        Napier.d("[TierViewModel] - Retrieve Tier 3 Earning History for $days days")
        retrieveEarningsHistory(tier = TierType.T3, days = days, limit = limit, isLoadingMoreHistory = isLoadingMoreHistory)
    }
}
