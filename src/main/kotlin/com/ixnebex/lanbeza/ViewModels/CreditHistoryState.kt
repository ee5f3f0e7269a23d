/*
 * States of a paged credit-history list: idle, first load, loading a further page while showing
 * the current items, loaded items with a more-pages flag, or an error message.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.CreditHistory

sealed class CreditHistoryState {
    data object Idle : CreditHistoryState()
    data object Loading : CreditHistoryState()
    data class LoadingMoreHistory(val currentData: List<CreditHistory>) : CreditHistoryState()
    data class Success(
        val data: List<CreditHistory>,
        val hasMoreHistoryData: Boolean = true // Pagination state
    ) : CreditHistoryState()
    data class Error(val message: String) : CreditHistoryState()
}
