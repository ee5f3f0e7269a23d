package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.TierEarningHistory

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Paging state of earnings history records: state flow, loaded records, last id and whether more exist
 */
private data class EarningsHistoryData(
    val state: MutableStateFlow<EarningsHistoryRecordsState>,
    val accumulated: List<TierEarningHistory>,
    val lastId: String?,
    val hasMore: Boolean
)
