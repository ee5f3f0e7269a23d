/*
 * Shows a single payment record in one of four history tabs: all, completed, pending or failed.
 * Each function puts the record into a one-element list and builds that tab's content object from
 * the view model, theme, scale and locale state. It then invokes that object for index 0 in the
 * caller's LazyItemScope.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import com.ixnebex.lanbeza.Network.PaymentHistory
import com.ixnebex.lanbeza.ViewModels.PaymentHistoryViewModel

// One card per history record, for each tab's list; the card itself is drawn by that tab's
// item-content class.

@Composable
fun LazyItemScope.PaymentHistoryItem(
    history: PaymentHistory,
    paymentHistoryViewModel: PaymentHistoryViewModel,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String
) {
    // rememberUpdatedState keeps one State object for this item and writes the latest
    // currentLocale into it on every recomposition, so the content reads the current locale
    // through it.
    val locale = rememberUpdatedState(currentLocale)
    // The list has exactly one element, so index 0 always selects this record.
    AllHistoryItemContent(listOf(history), paymentHistoryViewModel, isDarkTheme, scale, locale)(this, 0)
}

@Composable
fun LazyItemScope.CompletedHistoryItem(
    history: PaymentHistory,
    paymentHistoryViewModel: PaymentHistoryViewModel,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String
) {
    val locale = rememberUpdatedState(currentLocale)
    CompletedHistoryItemContent(listOf(history), paymentHistoryViewModel, isDarkTheme, scale, locale)(this, 0)
}

@Composable
fun LazyItemScope.PendingHistoryItem(
    history: PaymentHistory,
    paymentHistoryViewModel: PaymentHistoryViewModel,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String
) {
    val locale = rememberUpdatedState(currentLocale)
    PendingHistoryItemContent(listOf(history), paymentHistoryViewModel, isDarkTheme, scale, locale)(this, 0)
}

@Composable
fun LazyItemScope.FailedHistoryItem(
    history: PaymentHistory,
    paymentHistoryViewModel: PaymentHistoryViewModel,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String
) {
    val locale = rememberUpdatedState(currentLocale)
    // The other three call the content object as (this, 0); this one calls invoke(0) inside with
    // on that object.
    with(FailedHistoryItemContent(listOf(history), paymentHistoryViewModel, isDarkTheme, scale, locale)) {
        invoke(0)
    }
}
