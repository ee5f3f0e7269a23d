/*
 * Enumerates four payment-history tabs and maps each to its display label for a given locale code.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

import com.ixnebex.lanbeza.ui.theme.Strings

enum class PaymentHistoryTab {
    AllHistory, CompletedHistory, PendingHistory, FailedHistory;

    /**
     * The when is exhaustive, so a new constant won't compile until it gets a label.
     */
    fun getLocalizedText(locale: String): String {
        return when (this) {
            AllHistory -> Strings.paymentAll(locale)
            CompletedHistory -> Strings.paymentCompleted(locale)
            PendingHistory -> Strings.paymentPending(locale)
            FailedHistory -> Strings.paymentFailed(locale)
        }
    }
}
