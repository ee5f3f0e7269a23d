package com.ixnebex.lanbeza.ui.PaymentHistory

import com.ixnebex.lanbeza.ui.theme.Strings

enum class PaymentHistoryTab {
    AllHistory, CompletedHistory, PendingHistory, FailedHistory;

    /**
     * The when has no else branch, so adding a constant fails to compile until it gets a string
     * here.
     */
    fun getLocalizedText(locale: String): String {
        return when(this){
            AllHistory -> Strings.paymentAll(locale)
            CompletedHistory -> Strings.paymentCompleted(locale)
            PendingHistory -> Strings.paymentPendingHistory(locale)
            FailedHistory -> Strings.paymentFailed(locale)
        }
    }
}
