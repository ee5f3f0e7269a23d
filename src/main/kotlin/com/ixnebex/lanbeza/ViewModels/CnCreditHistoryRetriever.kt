/*
 * Holds the arguments for one credit-history request; retrieve logs the day count and passes them
 * unchanged to FanClubViewModel with the CN credit type.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

private class CnCreditHistoryRetriever(
    private val days: Int,
    private val viewModel: FanClubViewModel,
    private val limit: Int,
    private val language: String,
    private val isLoadingMoreHistory: Boolean
) {
    suspend fun retrieve() {
        Napier.d("[FanClubViewModel] - Retrieve Cn Credit History for $days days")
        viewModel.retrieveCreditHistory(CreditType.CN, days, limit, language, isLoadingMoreHistory)
    }
}
