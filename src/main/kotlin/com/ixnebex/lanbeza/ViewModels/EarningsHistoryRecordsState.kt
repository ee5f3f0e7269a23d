/*
 * Models the loading states of an earnings-history list as a sealed set, so a `when` over them can
 * be exhaustive.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.TierEarningHistory

sealed class EarningsHistoryRecordsState {
    data object Idle : EarningsHistoryRecordsState()
    data object Loading : EarningsHistoryRecordsState()
    /**
     * Unless the creator passes false, a Success reports that more history exists.
     */
    data class Success(val data: List<TierEarningHistory>, val hasMoreHistoryData: Boolean = true) : EarningsHistoryRecordsState()
    data class Error(val message: String) : EarningsHistoryRecordsState()
    /**
     * Keeps the records already shown on screen while more are fetched.
     */
    data class LoadingMoreEarningsHistoryRecords(val currentData: List<TierEarningHistory>) : EarningsHistoryRecordsState()
}
