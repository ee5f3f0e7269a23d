/*
 * Bundles a credit-history state flow with the items loaded so far and the lastId and hasMore
 * paging values.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.CreditHistory

import kotlinx.coroutines.flow.MutableStateFlow

private data class CreditHistoryData(
    val state: MutableStateFlow<CreditHistoryState>,
    val accumulated: List<CreditHistory>,
    val lastId: String?,
    val hasMore: Boolean
)
